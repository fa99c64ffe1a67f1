/*
 * Logs a user in to the CRM and returns the account and feature settings the server sends back.
 * callApiMethod first fetches the specific module id set and saves it to shared preferences, then
 * calls login. If the module fetch throws, login is never attempted and the preferences keep their
 * earlier value. CRMLoginOutput is a static nested holder of plain fields with getter and setter
 * pairs and no further logic.
 */
package com.pribedor.placeapp.controls.ws.crm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.ApiListener;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.util.Set;

/**
 * The type argument matches the ApiListener<CRMLoginOutput> taken by the constructor, so the
 * listener receives this holder.
 */
public class LoginTask extends BaseCRMTask<LoginTask.CRMLoginOutput> {
	/**
	 * Both credentials are kept only to be passed to mApi.login below.
	 */
	String userName, password;

	public LoginTask(Context context, @Nullable ApiListener<CRMLoginOutput> listener, String userName, String password){
		super(context, listener);
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected CRMLoginOutput callApiMethod() throws Exception {
		Set<String> ids = mApi.specificModuleList();

		// The module ids are stored before login runs, so they are saved even when the login call
		// that follows fails.
		SharedPreferenceHelper.getInstance(IApplication.getInstance()).setSpecificModuleList(ids);
		// Whatever mApi.login returns is passed through unchanged as the task result; this class
		// builds no CRMLoginOutput itself.
		return mApi.login(userName, password);
	}

	/**
	 * Being static, the holder keeps no reference to a LoginTask. Its fields are package-private,
	 * so code in this package can set them directly as well as through the setters. Until they are
	 * set, booleans are false, numbers are zero and strings are null.
	 */
	public static class CRMLoginOutput{
		String photo, profileType;

		boolean isFormList;

		boolean isProfileInfo;
		boolean isProfile;
		boolean isProfileMessage;

		boolean isProfileForm;
		boolean isProfileContact;
		boolean isProfileStat;
		boolean isProfileBlessure;
		boolean isProfileSignal;

		/**
		 * isManager affects only what isManager() reports; nothing in this class combines it with
		 * isShowManager or ProfileIsManagerCAB.
		 */
		boolean isManager;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getClientId() {
			return clientId;
		}

		public void setClientId(String clientId) {
			this.clientId = clientId;
		}

		/**
		 * templateVersion is a long, so a value above Integer.MAX_VALUE is kept whole; it reads 0
		 * until setTemplateVersion runs.
		 */
		public long getTemplateVersion() {
			return templateVersion;
		}

		public void setTemplateVersion(long templateVersion) {
			this.templateVersion = templateVersion;
		}

		public String getCrmCode() {
			return crmCode;
		}

		public void setCrmCode(String crmCode) {
			this.crmCode = crmCode;
		}

		public boolean isAnnuaireCommercial() {
			return annuaireCommercial;
		}

		public void setAnnuaireCommercial(boolean annuaireCommercial) {
			this.annuaireCommercial = annuaireCommercial;
		}

		public boolean isAnnonceo() {
			return isAnnonceo;
		}

		/**
		 * The parameter name differs from the field isAnnonceo, so the assignment needs no this
		 * qualifier.
		 */
		public void setAnnonceo(boolean annonceo) {
			isAnnonceo = annonceo;
		}

		public boolean isAnnuaireAudit() {
			return annuaireAudit;
		}

		public void setAnnuaireAudit(boolean annuaireAudit) {
			this.annuaireAudit = annuaireAudit;
		}

		/**
		 * The spelling anuaireIntervention is shared by the field, getter and setter, so all three
		 * refer to one flag.
		 */
		public boolean isAnuaireIntervention() {
			return anuaireIntervention;
		}

		public void setAnuaireIntervention(boolean anuaireIntervention) {
			this.anuaireIntervention = anuaireIntervention;
		}

		public boolean isAnnuaireIsCertificate() {
			return annuaireIsCertificate;
		}

		public void setAnnuaireIsCertificate(boolean annuaireIsCertificate) {
			this.annuaireIsCertificate = annuaireIsCertificate;
		}

		/**
		 * The accessor names differ from the field: isAnnuaireFleet and setAnnuaireFleet read and
		 * write annuaireIsFleet, so renaming either side means changing both.
		 */
		public boolean isAnnuaireFleet() {
			return annuaireIsFleet;
		}

		public void setAnnuaireFleet(boolean annuaireFleet) {
			this.annuaireIsFleet = annuaireFleet;
		}

		/**
		 * These accessors likewise map to annuaireIsClientProject rather than to a field named
		 * after them.
		 */
		public boolean isAnnuaireClientProject() {
			return annuaireIsClientProject;
		}

		public void setAnnuaireClientProject(boolean annuaireClientProject) {
			this.annuaireIsClientProject = annuaireClientProject;
		}

		public boolean isOvourage() {
			return isOvourage;
		}

		/**
		 * The parameter is called ouvrage while the field and getter spell isOvourage; all of them
		 * refer to the same flag.
		 */
		public void setOvourage(boolean ouvrage) {
			isOvourage = ouvrage;
		}

		public boolean isSMS() {
			return isSMS;
		}

		public void setSMS(boolean SMS) {
			isSMS = SMS;
		}

		public boolean isGame() {
			return isGame;
		}

		public void setGame(boolean game) {
			isGame = game;
		}

		public boolean isForm() {
			return isForm;
		}

		public void setForm(boolean form) {
			isForm = form;
		}

		public boolean isDigitalGroup() {
			return isDigitalGroup;
		}

		public void setDigitalGroup(boolean digitalGroup) {
			isDigitalGroup = digitalGroup;
		}

		/**
		 * Photo and profile type are plain strings stored as given, with no checks, and read null
		 * until set.
		 */
		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getProfileType() {
			return profileType;
		}

		public void setProfileType(String profileType) {
			this.profileType = profileType;
		}

		public boolean isFormList() {
			return isFormList;
		}

		public void setFormList(boolean formList) {
			isFormList = formList;
		}

		public boolean isProfileInfo() {
			return isProfileInfo;
		}

		public void setProfileInfo(boolean profileInfo) {
			isProfileInfo = profileInfo;
		}

		public boolean isProfileForm() {
			return isProfileForm;
		}

		public void setProfileForm(boolean profileForm) {
			isProfileForm = profileForm;
		}

		public boolean isProfileContact() {
			return isProfileContact;
		}

		public void setProfileContact(boolean profileContact) {
			isProfileContact = profileContact;
		}

		public boolean isProfileStat() {
			return isProfileStat;
		}

		public void setProfileStat(boolean profileStat) {
			isProfileStat = profileStat;
		}

		public boolean isProfileBlessure() {
			return isProfileBlessure;
		}

		public void setProfileBlessure(boolean profileBlessure) {
			isProfileBlessure = profileBlessure;
		}

		public boolean isProfileSignal() {
			return isProfileSignal;
		}

		public void setProfileSignal(boolean profileSignal) {
			isProfileSignal = profileSignal;
		}

		/**
		 * tel and mobile are separate strings; setting one leaves the other unchanged.
		 */
		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public boolean isProfile() {
			return isProfile;
		}

		public void setProfile(boolean profile) {
			isProfile = profile;
		}

		public boolean isProfileMessage() {
			return isProfileMessage;
		}

		public void setProfileMessage(boolean profileMessage) {
			isProfileMessage = profileMessage;
		}

		public boolean isManager() {
			return isManager;
		}

		public void setManager(boolean manager) {
			isManager = manager;
		}

		public boolean isEvent() {
			return isEvent;
		}

		public void setEvent(boolean event) {
			isEvent = event;
		}

		/**
		 * The five ads flags are independent booleans; no accessor checks them against each other
		 * or against the display strings.
		 */
		public boolean isAdsIsQuantity() {
			return adsIsQuantity;
		}

		public void setAdsIsQuantity(boolean adsIsQuantity) {
			this.adsIsQuantity = adsIsQuantity;
		}

		public boolean isAdsIsReference() {
			return adsIsReference;
		}

		public void setAdsIsReference(boolean adsIsReference) {
			this.adsIsReference = adsIsReference;
		}

		public boolean isAdsIsDateBegin() {
			return adsIsDateBegin;
		}

		public void setAdsIsDateBegin(boolean adsIsDateBegin) {
			this.adsIsDateBegin = adsIsDateBegin;
		}

		public boolean isAdsIsDateEnd() {
			return adsIsDateEnd;
		}

		public void setAdsIsDateEnd(boolean adsIsDateEnd) {
			this.adsIsDateEnd = adsIsDateEnd;
		}

		public boolean isAdsIsFilter() {
			return adsIsFilter;
		}

		public void setAdsIsFilter(boolean adsIsFilter) {
			this.adsIsFilter = adsIsFilter;
		}

		/**
		 * The display type and display default are stored verbatim; no accessor restricts their
		 * values.
		 */
		public String getAdsDisplayType() {
			return adsDisplayType;
		}

		public void setAdsDisplayType(String adsDisplayType) {
			this.adsDisplayType = adsDisplayType;
		}

		public String getAdsDisplayDefault() {
			return adsDisplayDefault;
		}

		public void setAdsDisplayDefault(String adsDisplayDefault) {
			this.adsDisplayDefault = adsDisplayDefault;
		}

		public boolean isProfileDisplayGroup() {
			return isProfileDisplayGroup;
		}

		public void setProfileDisplayGroup(boolean profileDisplayGroup) {
			isProfileDisplayGroup = profileDisplayGroup;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public boolean isShowManager() {
			return isShowManager;
		}

		public void setShowManager(boolean showManager) {
			isShowManager = showManager;
		}

		public String getEmailContact() {
			return emailContact;
		}

		public void setEmailContact(String emailContact) {
			this.emailContact = emailContact;
		}

		public boolean isProfileIsCAB() {
			return ProfileIsCAB;
		}

		/**
		 * The field ProfileIsCAB starts with a capital letter, so the lowercase parameter does not
		 * shadow it and no this is needed.
		 */
		public void setProfileIsCAB(boolean profileIsCAB) {
			ProfileIsCAB = profileIsCAB;
		}

		public boolean isCRMIsCAB() {
			return CRMIsCAB;
		}

		/**
		 * Here the parameter has the same name as the field CRMIsCAB, so this is required; without
		 * it the assignment would only change the parameter.
		 */
		public void setCRMIsCAB(boolean CRMIsCAB) {
			this.CRMIsCAB = CRMIsCAB;
		}

		public boolean isProfileIsManagerCAB() {
			return ProfileIsManagerCAB;
		}

		public void setProfileIsManagerCAB(boolean profileIsManagerCAB) {
			ProfileIsManagerCAB = profileIsManagerCAB;
		}

		public String getCRMUrl() {
			return CRMUrl;
		}

		public void setCRMUrl(String CRMUrl) {
			this.CRMUrl = CRMUrl;
		}

		public boolean isCRMIsProfileXML() {
			return CRMIsProfileXML;
		}

		public void setCRMIsProfileXML(boolean CRMIsProfileXML) {
			this.CRMIsProfileXML = CRMIsProfileXML;
		}

		public boolean isCRMIsTimeSheet() {
			return CRMIsTimeSheet;
		}

		public void setCRMIsTimeSheet(boolean CRMIsTimeSheet) {
			this.CRMIsTimeSheet = CRMIsTimeSheet;
		}

		/**
		 * AnnuaireAnnonceProfile is an int and reads 0 until set, the same as AnnuaireMediaProfile
		 * below.
		 */
		public int getAnnuaireAnnonceProfile() {
			return AnnuaireAnnonceProfile;
		}

		public void setAnnuaireAnnonceProfile(int annuaireAnnonceProfile) {
			this.AnnuaireAnnonceProfile = annuaireAnnonceProfile;
		}

		public boolean isCRMIsMedia() {
			return CRMIsMedia;
		}

		public void setCRMIsMedia(boolean CRMIsMedia) {
			this.CRMIsMedia = CRMIsMedia;
		}

		public int getAnnuaireMediaProfile() {
			return AnnuaireMediaProfile;
		}

		public void setAnnuaireMediaProfile(int annuaireMediaProfile) {
			this.AnnuaireMediaProfile = annuaireMediaProfile;
		}

		public boolean isCRMIsAnnonceLocation() {
			return CRMIsAnnonceLocation;
		}

		public void setCRMIsAnnonceLocation(boolean CRMIsAnnonceLocation) {
			this.CRMIsAnnonceLocation = CRMIsAnnonceLocation;
		}

		public boolean isCRMIsAnnonceLocationCompulsory() {
			return CRMIsAnnonceLocationCompulsory;
		}

		public void setCRMIsAnnonceLocationCompulsory(boolean CRMIsAnnonceLocationCompulsory) {
			this.CRMIsAnnonceLocationCompulsory = CRMIsAnnonceLocationCompulsory;
		}

		public boolean isCRMIsAnnonceComment() {
			return CRMIsAnnonceComment;
		}

		public void setCRMIsAnnonceComment(boolean CRMIsAnnonceComment) {
			this.CRMIsAnnonceComment = CRMIsAnnonceComment;
		}

		/**
		 * A float default, 0.0f until set; as a float it keeps about seven significant digits.
		 */
		public float getCRMTimeSheetDefault() {
			return CRMTimeSheetDefault;
		}

		public void setCRMTimeSheetDefault(float CRMTimeSheetDefault) {
			this.CRMTimeSheetDefault = CRMTimeSheetDefault;
		}

		public boolean isCRMIsProfileFX1() {
			return CRMIsProfileFX1;
		}

		public void setCRMIsProfileFX1(boolean CRMIsProfileFX1) {
			this.CRMIsProfileFX1 = CRMIsProfileFX1;
		}

		public boolean isCRMIsProfileFX2() {
			return CRMIsProfileFX2;
		}

		public void setCRMIsProfileFX2(boolean CRMIsProfileFX2) {
			this.CRMIsProfileFX2 = CRMIsProfileFX2;
		}

		/**
		 * AnnuaireQrcode is a string and reads null until set.
		 */
		public String getAnnuaireQrcode() {
			return AnnuaireQrcode;
		}

		public void setAnnuaireQrcode(String annuaireQrcode) {
			this.AnnuaireQrcode = annuaireQrcode;
		}

		public boolean isCRMIsProfileIntel() {
			return CRMIsProfileIntel;
		}

		public void setCRMIsProfileIntel(boolean CRMIsProfileIntel) {
			this.CRMIsProfileIntel = CRMIsProfileIntel;
		}

		public boolean isCRMIsAnnoncePicture() {
			return CRMIsAnnoncePicture;
		}

		public void setCRMIsAnnoncePicture(boolean CRMIsAnnoncePicture) {
			this.CRMIsAnnoncePicture = CRMIsAnnoncePicture;
		}

		/**
		 * These fields back the accessors above and are grouped here after them. Every getter
		 * returns its field directly, so a field and its accessors must be renamed together.
		 */
		boolean CRMIsAnnoncePicture;
		boolean CRMIsProfileIntel;
		boolean CRMIsProfileFX1;
		boolean CRMIsProfileFX2;
		String AnnuaireQrcode;
		boolean CRMIsTimeSheet;
		float CRMTimeSheetDefault;
		boolean CRMIsAnnonceComment;
		boolean CRMIsAnnonceLocationCompulsory;
		boolean CRMIsAnnonceLocation;
		boolean CRMIsMedia;
		int AnnuaireAnnonceProfile;
		int AnnuaireMediaProfile;
		boolean CRMIsProfileXML;
		boolean CRMIsCAB;
		boolean ProfileIsCAB;
		boolean ProfileIsManagerCAB;
		String CRMUrl;


		String emailContact;
		boolean isShowManager;
		boolean isProfileDisplayGroup;

		String intro;
		String description;

		boolean adsIsQuantity;
		boolean adsIsReference;
		boolean adsIsDateBegin;
		boolean adsIsDateEnd;
		boolean adsIsFilter;

		String adsDisplayType;
		String adsDisplayDefault;

		boolean isEvent;
		String tel, mobile;

		/**
		 * userId, userName, email and clientId are independent strings; the holder does not tie
		 * them together or check them.
		 */
		String userId;
		String userName;
		String email;
		String clientId;
		long templateVersion;
		String crmCode;

		/**
		 * Each of these boolean flags has its own accessor pair above; several getters do not use
		 * the field's exact name, as noted at their accessors.
		 */
		boolean annuaireCommercial;
		boolean isAnnonceo;
		boolean annuaireAudit;
		boolean anuaireIntervention;
		boolean annuaireIsCertificate;
		boolean annuaireIsFleet;
		boolean annuaireIsClientProject;
		boolean isOvourage;
		boolean isSMS;
		boolean isGame;
		boolean isForm;
		boolean isDigitalGroup;
	}

}
