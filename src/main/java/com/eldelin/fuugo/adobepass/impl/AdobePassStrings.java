/*
 * Copies the app's R.string ids for the Adobe Pass settings into package-private constants, each
 * equal to the R.string id of the same name.
 */
package com.eldelin.fuugo.adobepass.impl;

/**
 * Android resource string IDs of the Adobe Pass settings.
 */
final class AdobePassStrings {

    static final int adobepass_requestor_id = R.string.adobepass_requestor_id;
    static final int adobepass_sp_url = R.string.adobepass_sp_url;
    static final int adobepass_media_token_verifier_url = R.string.adobepass_media_token_verifier_url;
    static final int adobepass_mvpd_white_black_list_url = R.string.adobepass_mvpd_white_black_list_url;
    static final int adobepass_credential_store_passwd = R.string.adobepass_credential_store_passwd;
}
