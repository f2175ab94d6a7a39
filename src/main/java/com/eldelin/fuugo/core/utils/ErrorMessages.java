/*
 * Turns an Error that carries internal code and message keys into one with user-facing text.
 * localize matches the code against three known keys and replaces it with a localized or fixed
 * heading, and for two of them maps known message keys to readable reasons. Unknown codes and
 * messages pass through unchanged. Details and extra are carried into a new Error, and the
 * original is left as it was.
 */
package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.core.AppStringIds;
import com.eldelin.fuugo.utils.Error;

public final class ErrorMessages {

    /**
     * error.code and error.message must be non-null, since compareTo is called on them directly.
     */
    public static Error localize(final Context context, final Error origError) {
        Error error = origError;
        String code = error.code,
            reason = error.message,
            detail = error.details;

        if (error.code.compareTo("com.eldelin.fuugo.homescreenloader.error.problem.update.failed") == 0) {
            // The resource string is formatted with an empty argument and then stripped of
            // parentheses, e.g. a template "Update failed (%s)" would become "Update failed ".
            code = String.format(context.getResources()
                .getString(AppStringIds.homescreen_update_failed), "").replace("(", "").replace(")", "");
            // An empty message stays as the reason, and so does any unmatched key.
            if (error.message.length() > 0) {
                if (error.message.compareTo(
                    "com.eldelin.fuugo.homescreenloader.error.message.no.network") == 0) {
                    reason = context.getResources().getString(AppStringIds.no_internet_connection);
                } else if (error.message.compareTo(
                    "com.eldelin.fuugo.homescreenloader.error.message.network.problem") == 0) {
                    reason = context.getResources().getString(AppStringIds.network_error);
                } else if (error.message.compareTo(
                    "com.eldelin.fuugo.homescreenloader.error.message.malformed.xml") == 0) {
                    reason = context.getResources().getString(AppStringIds.malformed_xml);
                }
            }
        } else if (error.code.compareTo("com.eldelin.fuugo.contentsource.error.problem.inactive") == 0) {
            code = String.format(context.getResources()
                .getString(AppStringIds.homescreen_update_failed), "").replace("(", "").replace(")", "");
        } else if (error.code.compareTo("com.eldelin.fuugo.homescreenbuilder.error.problem.page.discarded") == 0) {
            // Fixed English text, not taken from resources.
            code = "Unable to parse data";
            if (error.message.compareTo("com.eldelin.fuugo.homescreenloader.error.message.invalid.page.type") == 0) {
                reason = "Invalid Page type!";
            }
        }
        if (error.hasDetails()) {
            detail = error.details;
        }
        return new Error(code, reason, detail, error.extra);
    }
}
