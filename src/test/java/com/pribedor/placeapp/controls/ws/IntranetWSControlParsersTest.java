/*
 * Feeds hand-built SOAP answers to the static parsers of the intranet web-service controls and
 * checks which result fields each parser copies into its objects. soap wraps result elements in an
 * envelope and body. local reads a date text without an offset as epoch milliseconds in the
 * default zone, so the date assertions follow the zone the test runs in. Each result element
 * yields one object built from scratch. Parsers that meet the same element names read different
 * subsets of them. An answer that is not XML yields an empty list, or 0, rather than an exception.
 */
package com.pribedor.placeapp.controls.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pribedor.placeapp.objects.GroupDocument;
import com.pribedor.placeapp.objects.GroupDocumentCategory;
import com.pribedor.placeapp.objects.GroupDocumentComment;
import com.pribedor.placeapp.objects.IntranetContact;
import com.pribedor.placeapp.objects.IntranetHome;
import com.pribedor.placeapp.objects.IntranetMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The intranet SOAP answers read into objects by the parsers of the intranet web-service controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntranetWSControlParsersTest {

    /**
     * The parsers find result elements inside these generic Response and Result wrappers, so they
     * do not depend on operation-specific element names.
     */
    private static String soap(String results) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<Response><Result>" + results + "</Result></Response></soap:Body></soap:Envelope>";
    }

    private static long local(String text) throws Exception {
        // Parsing in the default time zone gives the instant a parser produces when it drops the
        // offset and reads the rest as local time.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(text).getTime();
    }

    @Test
    public void documentsReadEachResultWithItsOwnDateRule() throws Exception {
        // The first result has an offset without a colon (+0100), while the second has a
        // five-digit fraction and no offset, so each takes a different date path.
        List<GroupDocument> docs = IntranetGroupDocWSControl.getDocument(soap(
                "<result><IntraDocId>7</IntraDocId><IntraMemberId>3</IntraMemberId><IntraDocName>Plan</IntraDocName>"
                        + "<IntraDocDoc>plan.pdf</IntraDocDoc><IntraDocDoc1>http://files.example/plan.pdf</IntraDocDoc1>"
                        + "<IntraDocDate>2015-03-02T10:15:00+0100</IntraDocDate><IntraDocDesc>Floor plan</IntraDocDesc>"
                        + "<creator>Ann Lee</creator></result>"
                        + "<result><IntraDocId>8</IntraDocId><IntraDocDate>2015-03-02T10:15:00.12345</IntraDocDate></result>"));

        assertEquals(2, docs.size());
        GroupDocument first = docs.get(0);
        assertEquals("7", first.getId());
        assertEquals("3", first.getCreatorID());
        assertEquals("Plan", first.getName());
        assertEquals("plan.pdf", first.getFileName());
        assertEquals("http://files.example/plan.pdf", first.getFileUrl());
        assertEquals("Floor plan", first.getDescription());
        assertEquals("Ann Lee", first.getCreatorName());
        // the offset in the text decides the instant: 10:15 at +0100 is 09:15 UTC
        assertEquals(1425287700000L, first.getCreatedDate());

        GroupDocument second = docs.get(1);
        assertEquals("8", second.getId());
        // nothing carries over from the first result
        assertNull(second.getName());
        assertNull(second.getCreatorName());
        // a date the offset pattern refuses falls back to the SOAP rule: last 6 characters off, local time
        assertEquals(local("2015-03-02T10:15:00"), second.getCreatedDate());
    }

    @Test
    public void photoCommentsTurnTheNoFileMarkerIntoAnEmptyName() throws Exception {
        // The first comment has an IntraPhotoFile of 0 and an empty IntraPhotoFile1; the second
        // has a real file name and URL.
        List<GroupDocumentComment> comments = IntranetGroupPhotoWSControl.getPhotoComment(soap(
                "<result><IntraPhotoCommentId>1</IntraPhotoCommentId><IntraPhotoComment>Nice</IntraPhotoComment>"
                        + "<IntraPhotoCommentDate>2016-05-04T08:00:00+02:00</IntraPhotoCommentDate><creator>Bo</creator>"
                        + "<IntraPhotoFile>0</IntraPhotoFile><IntraPhotoFile1></IntraPhotoFile1></result>"
                        + "<result><IntraPhotoFile>a.jpg</IntraPhotoFile><IntraPhotoFile1>http://media.example/a.jpg</IntraPhotoFile1></result>"));

        assertEquals(2, comments.size());
        assertEquals("Nice", comments.get(0).getContent());
        assertEquals("Bo", comments.get(0).getCreatorName());
        // The offset +02:00 is exactly six characters, so it is cut off and 08:00:00 is read as
        // local time, which means the offset is ignored.
        assertEquals(local("2016-05-04T08:00:00"), comments.get(0).getCreatedDate());
        // With the file marker 0, the URL is read as an empty string rather than null.
        assertEquals("", comments.get(0).getFileUrl());
        // The URL comes from IntraPhotoFile1, not from the file name.
        assertEquals("http://media.example/a.jpg", comments.get(1).getFileUrl());

        // Document comments read the content and take their file URL from IntraDocFile1.
        List<GroupDocumentComment> docComments = IntranetGroupDocWSControl.getComment(soap(
                "<result><IntraDocComment>Read it</IntraDocComment><IntraDocFile1>http://files.example/r.doc</IntraDocFile1></result>"));
        assertEquals("Read it", docComments.get(0).getContent());
        assertEquals("http://files.example/r.doc", docComments.get(0).getFileUrl());
    }

    @Test
    public void categoriesComeFromTheDocumentAndGalleryTagsApart() {
        // One result carries both document and gallery tags, so each parser shows which pair it
        // reads.
        String answer = soap("<result><IntraCatDocId>4</IntraCatDocId><IntraCatDocName>Contracts</IntraCatDocName>"
                + "<IntraGalleryId>9</IntraGalleryId><IntraGalleryName>Party</IntraGalleryName></result>");

        GroupDocumentCategory doc = IntranetGroupDocWSControl.getCategory(answer).get(0);
        assertEquals("4", doc.getId());
        assertEquals("Contracts", doc.getTitle());

        // The photo control reads the gallery id and name, and ignores the document category tags
        // in the same result.
        GroupDocumentCategory gallery = IntranetGroupPhotoWSControl.getPhotoCategory(answer).get(0);
        assertEquals("9", gallery.getId());
        assertEquals("Party", gallery.getTitle());
    }

    @Test
    public void messagesReadRecipientAndAvatarOnlyWhereTheParserKnowsThem() {
        String answer = soap("<result><IntraMessageId>12</IntraMessageId><IntraMessageMessage>Hello</IntraMessageMessage>"
                + "<IntraMessageCreator>Ann</IntraMessageCreator><creatorid>3</creatorid>"
                + "<IntraMessageFile>http://files.example/m.txt</IntraMessageFile><Destinataire>Bo</Destinataire>"
                + "<photo>http://pictures.example/ann.png</photo></result>");

        IntranetMessage direct = IntranetMessageWSControl.getMessages(answer).get(0);
        assertEquals("12", direct.getId());
        assertEquals("Hello", direct.getContent());
        assertEquals("Ann", direct.getCreatorName());
        assertEquals("3", direct.getCreatorID());
        assertEquals("http://files.example/m.txt", direct.getFileUrl());
        assertEquals("Bo", direct.getDestinator());
        assertEquals("http://pictures.example/ann.png", direct.getCreatorAvatar());

        // The group message parser reads the avatar but not Destinataire.
        IntranetMessage group = IntranetGroupMessageWSControl.getMessages(answer).get(0);
        assertEquals("http://pictures.example/ann.png", group.getCreatorAvatar());
        assertNull(group.getDestinator());

        // the photo control's message parser does not read the avatar
        IntranetMessage photo = IntranetGroupPhotoWSControl.getMessages(answer).get(0);
        // It still reads the content, just as the other parsers do.
        assertEquals("Hello", photo.getContent());
        assertNull(photo.getCreatorAvatar());
    }

    @Test
    public void homeEntriesTakeTheAdminFlagOnlyFromTheWordTrue() throws Exception {
        // The first result has every home field and an admin text of True; the second has only an
        // admin value of 1.
        List<IntranetHome> home = IntranetHomeWSControl.getHome(soap(
                "<result><IntraHomeCurrentId>5</IntraHomeCurrentId><IntraGroupeId>2</IntraGroupeId>"
                        + "<IntraHomeAdmin>True</IntraHomeAdmin><IntraHomeType>DOC</IntraHomeType>"
                        + "<IntraHomeDate>2017-01-02T03:04:05+01:00</IntraHomeDate><IntraHomeTitle>T</IntraHomeTitle>"
                        + "<IntraHomeDesc>D</IntraHomeDesc><IntraHomePhoto>http://pictures.example/h.png</IntraHomePhoto>"
                        + "<IntraProfile>LC</IntraProfile></result>"
                        + "<result><IntraHomeAdmin>1</IntraHomeAdmin></result>"));

        IntranetHome first = home.get(0);
        assertEquals("5", first.getHomeID());
        assertEquals("2", first.getGroupID());
        // The text True sets the flag, while 1 in the second result does not, so a numeric flag is
        // not accepted.
        assertTrue(first.isHomeAdmin());
        assertEquals("DOC", first.getType());
        // The offset +01:00 is cut as six characters, and 03:04:05 is read as local time.
        assertEquals(local("2017-01-02T03:04:05"), first.getDate());
        assertEquals("T", first.getTitle());
        assertEquals("D", first.getDesc());
        assertEquals("http://pictures.example/h.png", first.getUrlPhoto());
        assertEquals("LC", first.getProfileType());
        assertFalse(home.get(1).isHomeAdmin());

        // the group feed reads the same entries but not the profile
        IntranetHome group = IntranetGroupHomeWSControl.getGroupHome(soap(
                "<result><IntraHomeCurrentId>5</IntraHomeCurrentId><IntraProfile>LC</IntraProfile></result>")).get(0);
        assertEquals("5", group.getHomeID());
        // The group parser leaves the profile null even though IntraProfile is present.
        assertNull(group.getProfileType());
    }

    @Test
    public void contactsReadEveryMemberField() {
        // Every member element is given, so each getter shows which element it maps from; for
        // example, IntraMemberTypeDevice feeds the device type and IntraMembCategoryName feeds the
        // category name.
        IntranetContact c = IntranetContactWSControl.getContacts(soap(
                "<result><IntraMemberId>44</IntraMemberId><IntraMemberFirstName>Ann</IntraMemberFirstName>"
                        + "<IntraMemberLastName>Lee</IntraMemberLastName><IntraMemberCompany>Acme</IntraMemberCompany>"
                        + "<IntraMemberFunction>CTO</IntraMemberFunction><IntraMemberPhoto>p.png</IntraMemberPhoto>"
                        + "<IntraMemberTel>0102</IntraMemberTel><IntraMemberTel2>0304</IntraMemberTel2>"
                        + "<IntraMemberTypeDevice>A</IntraMemberTypeDevice><IntraMemberEmail>ann@acme.example</IntraMemberEmail>"
                        + "<IntraMembCategoryName>Staff</IntraMembCategoryName></result>")).get(0);

        assertEquals("44", c.getId());
        assertEquals("Ann", c.getFirstName());
        assertEquals("Lee", c.getLastName());
        assertEquals("Acme", c.getCompany());
        assertEquals("CTO", c.getFunction());
        assertEquals("p.png", c.getPhoto());
        assertEquals("0102", c.getTel());
        assertEquals("0304", c.getTel2());
        assertEquals("A", c.getDeviceType());
        assertEquals("ann@acme.example", c.getEmail());
        assertEquals("Staff", c.getCategoryName());
    }

    @Test
    public void loginGivesTheMemberIdAndTheConfigsInAnswerOrder() {
        // getMemberId reads the result text as a long.
        assertEquals(42L, IntranetLoginWSControl.getMemberId(soap("<result>42</result>")));
        // a refused login answers 0, as does an answer that is not XML
        assertEquals(0L, IntranetLoginWSControl.getMemberId(soap("<result>0</result>")));
        assertEquals(0L, IntranetLoginWSControl.getMemberId("Service Unavailable"));

        Map<String, String> configs = IntranetLoginWSControl.parseConfigs(soap(
                "<result><IntraIcon>grn</IntraIcon><IntraIsContact>true</IntraIsContact>"
                        + "<IntraColorTitleBack>0101bc</IntraColorTitleBack></result>"));
        // The keys come back in answer order, so parseConfigs keeps insertion order. Every child
        // element of the result becomes a key with its text as the value.
        assertEquals(Arrays.asList("IntraIcon", "IntraIsContact", "IntraColorTitleBack"),
                new ArrayList<String>(configs.keySet()));
        assertEquals("grn", configs.get("IntraIcon"));
        assertEquals("0101bc", configs.get("IntraColorTitleBack"));
    }

    @Test
    public void anAnswerThatIsNotXmlGivesEmptyLists() {
        // Unclosed HTML, as a gateway error page might send.
        String broken = "<html>502 Bad Gateway";
        assertTrue(IntranetGroupDocWSControl.getDocument(broken).isEmpty());
        assertTrue(IntranetGroupDocWSControl.getCategory(broken).isEmpty());
        assertTrue(IntranetGroupPhotoWSControl.getPhoto(broken).isEmpty());
        assertTrue(IntranetMessageWSControl.getMessages(broken).isEmpty());
        assertTrue(IntranetHomeWSControl.getHome(broken).isEmpty());
        // Every parser shown here returns an empty list on this input instead of throwing.
        assertTrue(IntranetContactWSControl.getContacts(broken).isEmpty());
    }
}
