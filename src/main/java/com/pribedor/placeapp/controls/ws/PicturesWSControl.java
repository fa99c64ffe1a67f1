/*
 * Builds SOAP requests for three picture queries, passes each to fetch under its own flag, and
 * parses the matching responses. The queries are a place's pictures, a place's gallery categories,
 * and the pictures in one gallery. A category id read by parseCategories is the kind of int
 * getPicturesGallery sends as thegalleryId. Each parser turns every result element into one object
 * and ignores numeric fields whose text does not parse.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.GalleryCategory;
import com.pribedor.placeapp.objects.Picture;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no state of its own. Each request method builds its envelope from its arguments and passes
 * it to fetch.
 */
public class PicturesWSControl extends BaseWSControlImpl {
    public PicturesWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * Uses a different envelope style from the other requests: an XML declaration, soap-prefixed
     * envelope elements, and a default namespace on the operation element instead of a tem prefix.
     */
    public boolean getPictures(String fsId, String country) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        soapBodyBuilder.append("<soap:Body>");
        soapBodyBuilder.append("<PlaceApplicationGetPictures xmlns=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<theFunspotId>").append(fsId)
                .append("</theFunspotId>");
        soapBodyBuilder.append("<country>").append(country)
                .append("</country>");
        soapBodyBuilder.append("</PlaceApplicationGetPictures>");
        soapBodyBuilder.append("</soap:Body>");
        soapBodyBuilder.append("</soap:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.GET_PICTURE, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Builds one Picture per result element, in document order. A null document gives an empty
     * list.
     */
    public ArrayList<Picture> parsePictures(String xml) {
        ArrayList<Picture> pictures = new ArrayList<>();

        Document doc = getDomElement(xml);

        if (doc == null) {
            return pictures;
        }


        NodeList nl = doc.getElementsByTagName("result");


        for (int i = 0; i < nl.getLength(); i++) {
            NodeList nodes = nl.item(i).getChildNodes();

            Picture picture = new Picture();

            for (int j = 0; j < nodes.getLength(); j++) {
                Node node = nodes.item(j);

                String text = node.getTextContent();

                // artimagid, articleid and artimg_ordre are parsed as long values. Text such as 12
                // sets 12; empty or non-numeric text throws, is silently caught, and leaves that
                // field unset while the picture is still kept.
                if (node.getNodeName().equals("artimagid")) {
                    try {
                        long id = Long.parseLong(text);

                        picture.setID(id);
                    } catch (Exception e) {
                    }
                } else if (node.getNodeName().equals("artimg_nom")) {
                    picture.setUrl(text);
                } else if (node.getNodeName().equals("articleid")) {
                    try {
                        long id = Long.parseLong(text);

                        picture.setArticleID(id);
                    } catch (Exception e) {
                    }
                } else if (node.getNodeName().equals("article_titre")) {
                    picture.setTitle(text);
                } else if (node.getNodeName().equals("ville_nom")) {
                    picture.setCity(text);
                } else if (node.getNodeName().equals("ville_cp")) {
                    picture.setCityCP(text);
                } else if (node.getNodeName().equals("artimg_ordre")) {
                    try {
                        long order = Long.parseLong(text);

                        picture.setOrder(order);
                    } catch (Exception e) {
                    }
                }

            }
            // The picture is added whether or not any child matched, so the count matches the
            // number of result elements.
            pictures.add(picture);
        }

        return pictures;
    }

    /**
     * Sends the same two values as getPictures, but in the tem-prefixed envelope style and under
     * GET_GALLERY_CATS.
     */
    public boolean getCategories(String fsId, String country) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body>");
        soapBodyBuilder.append("<tem:PlaceApplicationGetGalleryPictures>");
        soapBodyBuilder.append("<tem:theFunspotId>").append(fsId)
                .append("</tem:theFunspotId>");
        soapBodyBuilder.append("<tem:country>").append(country)
                .append("</tem:country>");
        soapBodyBuilder.append("</tem:PlaceApplicationGetGalleryPictures>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.GET_GALLERY_CATS, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Builds one GalleryCategory per result element. A null document gives an empty list.
     */
    public ArrayList<GalleryCategory> parseCategories(String xml) {
        ArrayList<GalleryCategory> categories = new ArrayList<>();

        Document doc = getDomElement(xml);

        if (doc == null) {
            return categories;
        }


        NodeList nl = doc.getElementsByTagName("result");


        for (int i = 0; i < nl.getLength(); i++) {
            NodeList nodes = nl.item(i).getChildNodes();

            GalleryCategory category = new GalleryCategory();

            for (int j = 0; j < nodes.getLength(); j++) {
                Node node = nodes.item(j);

                String text = node.getTextContent();

                // The id and order are parsed with Integer.parseInt, so text outside the int
                // range, such as 3000000000, throws and is ignored just like non-numeric text.
                if (node.getNodeName().equals("ArticleGalleryId")) {
                    try {
                        int id = Integer.parseInt(text);

                        category.setId(id);
                    } catch (Exception e) {
                    }
                } else if (node.getNodeName().equals("ArticleGalleryName")) {
                    category.setTitle(text);
                } else if (node.getNodeName().equals("artimg_nom")) {
                    // The artimg_nom element supplies the category's logo here, whereas in the
                    // picture parsers it supplies the url.
                    category.setLogo(text);
                } else if (node.getNodeName().equals("ArticleGalleryOrder")) {
                    try {
                        int order = Integer.parseInt(text);

                        category.setOrder(order);
                    } catch (Exception e) {
                    }
                }

            }

            categories.add(category);
        }

        return categories;
    }

    /**
     * galleryId is an int, and StringBuilder writes it as plain decimal text, so 7 is sent as 7.
     */
    public boolean getPicturesGallery(int galleryId, String country) {
        StringBuilder soapBodyBuilder = new StringBuilder();

        soapBodyBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "xmlns:tem=\"http://tempuri.org/\">");
        soapBodyBuilder.append("<soapenv:Body>");
        soapBodyBuilder.append("<tem:PlaceApplicationPicturesForGetGallery>");
        soapBodyBuilder.append("<tem:thegalleryId>").append(galleryId)
                .append("</tem:thegalleryId>");
        soapBodyBuilder.append("<tem:country>").append(country)
                .append("</tem:country>");
        soapBodyBuilder.append("</tem:PlaceApplicationPicturesForGetGallery>");
        soapBodyBuilder.append("</soapenv:Body>");
        soapBodyBuilder.append("</soapenv:Envelope>");

        fetch(WebServiceCommunicator.WebServiceFlag.GET_GALLERY_ITEMS, soapBodyBuilder.toString());

        return true;
    }

    /**
     * Reads the gallery-items response, which uses fewer fields than parsePictures: only the id,
     * the image name and the order.
     */
    public ArrayList<Picture> parsePicturesGallery(String xml) {
        ArrayList<Picture> pictures = new ArrayList<>();

        Document doc = getDomElement(xml);

        if (doc == null) {
            return pictures;
        }


        NodeList nl = doc.getElementsByTagName("result");


        for (int i = 0; i < nl.getLength(); i++) {
            NodeList nodes = nl.item(i).getChildNodes();

            Picture picture = new Picture();

            for (int j = 0; j < nodes.getLength(); j++) {
                Node node = nodes.item(j);

                String text = node.getTextContent();

                if (node.getNodeName().equals("artimagid")) {
                    try {
                        long id = Long.parseLong(text);

                        picture.setID(id);
                    } catch (Exception e) {
                    }
                } else if (node.getNodeName().equals("artimg_nom")) {
                    // The image name fills both url and title, because this response has no
                    // separate title element.
                    picture.setUrl(text);
                    picture.setTitle(text);
                }

                // This check is a separate if rather than an else-if, but the node names are
                // distinct, so at most one branch runs for each node.
                if (node.getNodeName().equals("artimg_ordre")) {
                    try {
                        long order = Long.parseLong(text);
                        picture.setOrder(order);

                    } catch (Exception e) {
                    }
                }

            }
            // Each result element yields one Picture even when all its numeric fields failed to
            // parse.
            pictures.add(picture);
        }

        return pictures;
    }
}
