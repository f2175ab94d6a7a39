/*
 * Parses a server account payload into user settings, an ordered subscription list and an optional
 * message, and keeps the authentication id in the private "account" preferences. loadAccount must
 * succeed first: authorize treats an unloaded account as free, and the product and message queries
 * read the parsed list. Authorization matches a content item's comma-separated subscription ids
 * against that list, checks pending messages and remaining time, and sends free or subscribed
 * results through the age check. That check may rely on checkPin, whose lockout time is stored in
 * the same preferences.
 */
package com.eldelin.fuugo.core.subscription;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.auth.api.Authorizer;
import com.eldelin.fuugo.core.AppStringIds;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.WallClock;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object fills five roles, so authorization, messaging and metadata formatting all share the
 * same subscription list and message state.
 */
public final class Account
    implements
    Authorizer,
    AccountApi,
    AgeVerifier,
    PushMessageHandler,
    MetadataFormatter {

    /**
     * Restores only the authentication id, defaulting to empty, so hasAuthentication can be true
     * while isLoaded is still false.
     */
    public Account(Context c) {
        context = c;
        SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        authenticationId = preferences.getString("auth", "");
    }

    @Override
    public final String toString() {
        return "Account@user=" + username;
    }

    private int apiVersion;
    private String deviceId;
    private String deviceName;
    private String username;
    private String authenticationId;
    private String publisherLicenseKey = "";
    private int updateInterval = 0;
    /**
     * Commit interval and buffer size go back to zero when a load has no configuration block, and
     * to zero for missing or non-numeric values.
     */
    private int commitInterval = 0;
    private int eventBufferSize = 0;
    private boolean loaded = false;
    /**
     * Rebuilt on every load in payload order; that order decides which match findSubscription and
     * findActiveSubscription return first.
     */
    private Vector<CsmSubscription> subscriptions = new Vector<CsmSubscription> ();
    /**
     * Set only through show, and loadAccount leaves it alone; while it is non-null, authorize on
     * content of a loaded account reports APP_UPDATE_REQUIRED or ERROR.
     */
    private SimplePushMessage updateMessage = null;
    /**
     * Account-wide message from the version 2 "message" object; each load clears it before
     * parsing.
     */
    private SimplePushMessage message = null;

    private int age;
    private String agePin;
    private int minAgePinLimit;
    private boolean ageVerificationEnabled;
    
    /**
     * Static, so every instance shares the limit of three consecutive wrong PINs.
     */
    private static int maxPinAttempts = 3;
    private boolean pinCorrect = false;
    private boolean pinBlocked = false;
    /**
     * Kept only in memory and reset only by a correct PIN; a block does not reset it, so each
     * later wrong PIN writes a fresh ten-minute block.
     */
    private int pinFailures = 0;

    private Context context;

    /**
     * Clears subscriptions and the account message before parsing. On a JSONException the stored
     * auth id becomes empty and loaded becomes false, but fields parsed before the failure keep
     * their new values.
     */
    @Override
    public final boolean loadAccount(Context context, String payload) {
        SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        subscriptions.clear();
        message = null;
        try {
            JSONObject document = new JSONObject(payload);
            // A missing api_version means version 1; a non-numeric value throws
            // NumberFormatException, which the JSONException handler does not catch.
            if (document.has("api_version"))
                apiVersion = Integer.parseInt(document.getString("api_version"));
            else
                apiVersion = 1;

            // For any version other than 1 or 2 no section is parsed, yet the auth id is still
            // stored and the method returns true.
            if (apiVersion == 1) {
                new StringBuilder("parseApiVersion1() - ").append(document);
                // "user" and "subscriptions" are required: getJSONObject and getJSONArray throw
                // when they are missing, and the whole load fails.
                parseUser2(document.getJSONObject("user"));
                if (document.has("configuration"))
                  parseConfiguration2(document.getJSONObject("configuration"));
                else {
                    commitInterval = 0;
                    eventBufferSize = 0;
                }

                parseSubscriptions2(document.getJSONArray("subscriptions"));
            } else if (apiVersion == 2) {
                new StringBuilder("parseApiVersion2() - ").append(document);
                parseUser2(document.getJSONObject("user"));

                if (document.has("configuration"))
                    parseConfiguration2(document.getJSONObject("configuration"));
                else {
                    commitInterval = 0;
                    eventBufferSize = 0;
                }

                // Hands the parsed server time to WallClock, whose current time the age checks
                // later read.
                if (document.has("server_time"))
                    WallClock.setServerTime(DateUtils.parseDate(document.getString("server_time")));

                parseSubscriptions2(document.getJSONArray("subscriptions"));
                if (document.has("message"))
                    createUserMessages(document.getJSONObject("message"));
            }

            // Persists this payload's auth id so the next Account built from these preferences
            // starts authenticated.
            editor.putString("auth", authenticationId);
            editor.commit();
            printAccount();
            loaded = true;

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            editor.putString("auth", "");
            editor.commit();
            loaded = false;
            return false;
        }
    }

    @Override
    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads every field as a string, with missing keys giving empty, then parses numbers and the
     * flag with zero or false defaults; for example "age": "abc" leaves age at 0.
     */
    private void parseUser2(JSONObject user) {
        new StringBuilder("parseUser() - ").append(user);
        deviceId = getStringOrEmpty(user, "device_id");
        deviceName = getStringOrEmpty(user, "device_name");
        username = getStringOrEmpty(user, "username");
        authenticationId = getStringOrEmpty(user, "authentication_id");
        publisherLicenseKey = getStringOrEmpty(user, "android_publisher_license_key");
        updateInterval = parseIntOr(getStringOrEmpty(user, "update_interval"));
        age = parseIntOr(getStringOrEmpty(user, "age"));
        minAgePinLimit = parseIntOr(getStringOrEmpty(user, "user_min_age_pin_limit"));
        agePin = getStringOrEmpty(user, "age_pin");
        ageVerificationEnabled = parseBoolOr(getStringOrEmpty(user, "age_verification_enabled"));
    }

    private void parseConfiguration2(JSONObject config) {
        new StringBuilder("parseConfiguration() - ").append(config);
        commitInterval = parseIntOr(getStringOrEmpty(config, "commit_interval"));
        eventBufferSize = parseIntOr(getStringOrEmpty(config, "event_buffer_size"));
    }

    /**
     * Both an absent key and a JSONException from getString give an empty string.
     */
    private static String getStringOrEmpty(JSONObject o, String key) {
        if (o.has(key)) try {
            return o.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void createUserMessages(JSONObject m) {
        new StringBuilder("createUserMessages() - ").append(m);
        String type = getStringOrEmpty(m, "type");
        String title = getStringOrEmpty(m, "title");
        String body = getStringOrEmpty(m, "body");
        message = new SimplePushMessage(type, title, body);
    }

    /**
     * A non-object element throws JSONException and fails the load; each subscription is built
     * with the current apiVersion.
     */
    private void parseSubscriptions2(JSONArray subs) throws JSONException {
        new StringBuilder("parseSubscriptions() - ").append(subs);

        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            CsmSubscription sub = new CsmSubscription(s, apiVersion);
            subscriptions.add(sub);
        }
    }

    private void printAccount() {
        new StringBuilder("print() - ").append(this);
        new StringBuilder("... API version: ").append(apiVersion);
        new StringBuilder("... Device id: ").append(deviceId);
        new StringBuilder("... Device name: ").append(deviceName);
        new StringBuilder("... User name: ").append(username);
        new StringBuilder("... Android publisher: ").append(publisherLicenseKey);
        new StringBuilder("... Authentication id: ").append(authenticationId);
        new StringBuilder("... ... buffer size: ").append(eventBufferSize);
        new StringBuilder("... ... commit interval: ").append(DateUtils.formatUtcTime(commitInterval));
        new StringBuilder("... ... user update: ").append(DateUtils.formatUtcTime(updateInterval));
        new StringBuilder("... ").append(WallClock.describe());
        new StringBuilder("... Age: ").append(age);
        new StringBuilder("... Age PIN: ").append(agePin);
        new StringBuilder("... User min age PIN limit: ").append(minAgePinLimit);
        
        for (CsmSubscription subscription : subscriptions) {
            new StringBuilder("... ... title: ").append(subscription.title);
            new StringBuilder("... ... id: ").append(subscription.productId);
            new StringBuilder("... ... bundle id: ").append(subscription.bundleId);
            new StringBuilder("... ... active: ").append(subscription.active);
            new StringBuilder("... ... android sku: ").append(subscription.androidSku);
            new StringBuilder("... ... type: ").append(subscription.type);
            new StringBuilder("... ... hash: ").append(subscription.hash);
            new StringBuilder("... ... auth info: ").append(subscription.authInfo);
            if (apiVersion == 2) {
                new StringBuilder("... ... auth expiry: ").append(subscription.authenticationExpiry);
                new StringBuilder("... ... cdn id: ").append(subscription.cdnId);
                new StringBuilder("... ... expiry policy type: ").append(subscription.expiryType);
            }
            new StringBuilder("... ... expiration date: ").append(DateUtils.formatUnixSeconds(parseLongOr(subscription.expirationDate, 0)));

            long timeLeft = parseLongOr(subscription.timeLeft, -1);
            new StringBuilder("... ... time left: ").append(DateUtils.formatUnixSeconds(timeLeft)).append(" (").append(timeLeft)
                    .append("s)");
            if (subscription.hasMessage) {
                new StringBuilder("... ... ... type: ").append(subscription.messageType);
                new StringBuilder("... ... ... title: ").append(subscription.messageTitle);
                new StringBuilder("... ... ... body: ").append(subscription.messageBody);
            }
        }
    }

    /**
     * Returns the default for an empty or non-numeric string; for example "42" gives 42, while ""
     * or "4x" gives the default.
     */
    private static long parseLongOr(String src, long defaultValue) {
        long result = defaultValue;
        if (!src.isEmpty()) {
            try {
                result = Long.parseLong(src);
            } catch (NumberFormatException e) {}
        }
        return result;
    }

    /**
     * Uses 0 as the fixed default; values outside int range also give 0, because parseInt throws.
     */
    private static int parseIntOr(String src) {
        int result = 0;
        if (!src.isEmpty()) {
            try {
                result = Integer.parseInt(src);
            } catch (NumberFormatException e) {}
        }
        return result;
    }

     /**
      * parseBoolean is true only for "true" in any case, so "1" or "yes" give false.
      */
     private static boolean parseBoolOr(String src) {
        boolean result = false;
        if (!src.isEmpty()) {
            try {
                result = Boolean.parseBoolean(src);
            } catch (NumberFormatException e) {}
        }
        return result;
    }
    
    @Override
    public final String getUsername() {
        return username;
    }

    /**
     * True only for a non-empty id, so the empty string written by logout or by a failed load
     * means signed out.
     */
    @Override
    public final boolean hasAuthentication() {
        return (authenticationId != null) && !authenticationId.isEmpty();
    }

    /**
     * Clears the stored and in-memory auth id and marks the account unloaded, so authorize returns
     * FREE until the next load; subscriptions and messages stay in memory.
     */
    @Override
	public final void logout(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("auth", "");
        editor.commit();
        authenticationId = "";
        loaded = false;
	}

    @Override
	public final String getAuthenticationId() {
    	return authenticationId;
    }

    @Override
    public final String getPublisherLicenseKey() {
    	return publisherLicenseKey;
    }

    /**
     * Builds a new vector each call with one entry for each subscription that has an Android SKU
     * and skips the rest; a missing or invalid expirationDate becomes 0.
     */
    @Override
    public final Vector<ProductData> getProductData2() {
        subscriptions.size();
        Vector<ProductData> result = new Vector<ProductData> ();

        for (CsmSubscription sub : subscriptions) {
            if (!sub.androidSku.isEmpty())
                result.add(new ProductData(sub.androidSku,
                                           sub.imageUrl,
                                           sub.detailsUrl,
                                           parseLongOr(sub.expirationDate, 0),
                                           sub.active,
                                           sub.type,
                                           sub.price));
            else
                new StringBuilder("getProductData() - WARNING - subscription ignored: ").append(sub.title);
        }

        return result;
    }

    /**
     * Keeps only subscriptions whose productId appears in the content's id table. For example
     * "a,b" matches a and b exactly, but "a, b" does not match b. Any argument that is not Content
     * gives an empty vector.
     */
    @Override
    public final Vector<ProductData> getProductDataFor2(Object mediaInfo) {
        Vector<ProductData> result;
        if (mediaInfo instanceof Content) {
            String productIds = ((Content)mediaInfo).getMetadata(MetadataField.SUBSCRIPTION_ID_TABLE);
            String[] ids = productIds.split(",");
            subscriptions.size();
            result = new Vector<ProductData> ();
            for (CsmSubscription sub : subscriptions) {
                if (containsId(ids, sub.productId)) {
                    if (!sub.androidSku.isEmpty())
                        result.add(new ProductData(sub.androidSku,
                                                   sub.imageUrl,
                                                   sub.detailsUrl,
                                                   parseLongOr(sub.expirationDate, 0),
                                                   sub.active,
                                                   sub.type,
                                                   sub.price));
                    else
                        new StringBuilder("getProductDataFor() - WARNING - subscription ignored: ").append(sub.title);
                }
            }
        } else {
            new StringBuilder("getProductDataFor() - ERROR - invalid param: ").append(mediaInfo);
            result = new Vector<ProductData> ();
        }

        return result;
    }

    @Override
    public final Vector<String> getActiveSkus() {
        Vector<String> ids = new Vector<String> ();
        for (CsmSubscription sub : subscriptions) {
            if (sub.active)
                ids.add(sub.productId);
        }

        return ids;
    }

    @Override
    public final int getCommitInterval() {
        return commitInterval;
    }

    @Override
    public final int getEventBufferSize() {
        return eventBufferSize;
    }

    @Override
    public final int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Treats the item's subtitle as the id table and returns the first active match's authInfo;
     * formatSubtitle returns its hash. Both give empty when nothing matches.
     */
    @Override
    public final String formatTitle(PlayableMediaItem info) {
        CsmSubscription selected = findSubscription(info.getSubtitle(), true);
        return (selected != null) ? selected.authInfo : "";
    }

    @Override
    public final String formatSubtitle(PlayableMediaItem info) {
        CsmSubscription selected = findSubscription(info.getSubtitle(), true);
        return (selected != null) ? selected.hash : "";
    }

	@Override
	public final SimplePushMessage getNextMessage() {
		return updateMessage;
	}

	/**
	 * Any non-null message here takes priority over every other authorize check until show(null)
	 * is called.
	 */
	@Override
	public final void show(SimplePushMessage message) {
		updateMessage = message;
	}

	@Override
	public final boolean hasMessage() {
		return (message != null);
	}

	@Override
	public final SimplePushMessage getCurrentMessage() {
		return message;
	}

	/**
	 * Uses the first matching subscription, active or not; false when none matches.
	 */
	@Override
	public final boolean canShow(Content mediaInfo) {
		String productIds = mediaInfo.getMetadata(MetadataField.SUBSCRIPTION_ID_TABLE);
		CsmSubscription s = findSubscription(productIds, false);
		return (s != null) ? s.hasMessage : false;
	}

	/**
	 * Falls back to a default-constructed message when nothing matches, so the result is not null.
	 */
	@Override
	public final SimplePushMessage getMessageFor(Content mediaInfo) {
		String productIds = mediaInfo.getMetadata(MetadataField.SUBSCRIPTION_ID_TABLE);
		CsmSubscription s = findSubscription(productIds, false);
		return (s != null) ? new SimplePushMessage(s.messageType, s.messageTitle, s.messageBody) : new SimplePushMessage();
	}
    /**
     * Returns the first subscription in list order whose productId is in the list. With active
     * true, inactive matches are skipped; for example ids "a,b" with a inactive and b active give
     * b. Returns null when nothing qualifies.
     */
    private CsmSubscription findSubscription(String productIds, boolean active) {
        String[] ids = productIds.split(",");
        for (CsmSubscription sub : subscriptions) {

            if (containsId(ids, sub.productId)) {
                if (active && sub.active)
                    return sub;
                else if (!active) {
                    return sub;
                }
            }
        }

        return null;
    }

    /**
     * For a loaded account and Content, checks run in this order: the message from show, then the
     * account message, then remaining time and subscriptions for valid content; invalid content is
     * FREE. A non-Content session gives ERROR and an unloaded account gives FREE. FREE and
     * SUBSCRIBED then pass through the age check, and every other state is reported at once.
     */
    @Override
    public final void authorize(Object session, AuthListener callback) {
        AuthorizationState status = AuthorizationState.ERROR;
        new StringBuilder("authorize() - ").append(session);
        if (loaded) {
            if (session instanceof Content) {
                Content info = (Content)session;
                if (updateMessage != null) {
                    if (updateMessage.type.equals(context.getString(AppStringIds.csm_message_type_update_required)))
                        status = AuthorizationState.APP_UPDATE_REQUIRED;
                    else
                        status = AuthorizationState.ERROR;
                } else if (hasMessage()) {
                    SimplePushMessage m = getCurrentMessage();
                    if (m.type.equals(context.getString(AppStringIds.csm_message_type_update_required)))
                        status = AuthorizationState.APP_UPDATE_REQUIRED;
                    else if (m.type.equals(context.getString(AppStringIds.csm_message_type_blocked)))
                        status = AuthorizationState.GEO_BLOCKED;
                    else
                        status = AuthorizationState.ERROR;
                } else if (info.isValid()) {
                    String productIds = info.getMetadata(MetadataField.SUBSCRIPTION_ID_TABLE);
                    String[] ids = productIds.split(",");
                    long timeLeft = -1;
                    for (CsmSubscription sub : subscriptions) {
                        if (containsId(ids, sub.productId)) {
                            new StringBuilder("... ... ").append(sub).append(", is active: ").append(sub.active);
                            long interval = parseLongOr(sub.timeLeft, -1);
                            if (interval > -1)
                                new StringBuilder("... ... ... time left: ").append(DateUtils.formatUnixSeconds(interval))
                                        .append(" (").append(interval).append("s)");

                            if (interval > timeLeft)
                                timeLeft = interval;
                        }
                    }

                    // timeLeft is the largest time_left among matches, with missing or invalid
                    // values counted as -1. Values "0" and "" give 0, which means expired; "0" and
                    // "30" give 30, and the check goes on.
                    if (timeLeft == 0) {
                        status = AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED;
                    } else {
                        boolean finished = false;
                        // An active match gives SUBSCRIBED; with no active match the state falls
                        // to SUBSCRIPTION_REQUIRED.
                        CsmSubscription subscription = findSubscription(productIds, true);
                        if (subscription != null) {
                            new StringBuilder("Content requires subscription: ").append(subscription.productId);
                            if (subscription.active) {
                                status = AuthorizationState.SUBSCRIBED;
                                new StringBuilder("... ... ... selected: ").append(subscription);

                                finished = true;
                            } else if (subscription.hasMessage
                                    && subscription.messageType.equals(context.getString(AppStringIds.csm_message_type_blocked))) {
                                status = AuthorizationState.GEO_BLOCKED;
                                finished = true;
                            }
                        }

                        if (!finished)
                            status = AuthorizationState.SUBSCRIPTION_REQUIRED;
                    }
                } else
                    status = AuthorizationState.FREE;
            } else
                status = AuthorizationState.ERROR;
        } else
            status = AuthorizationState.FREE;

        // AgeVerificationCallback reports the state chosen here only if the age check passes.
        if (AuthorizationState.FREE == status || AuthorizationState.SUBSCRIBED == status) {
            checkAgeVerification((Content)session, 0, new AgeVerificationCallback(this, status, callback));
        } else {
            new StringBuilder("... age verification skipped due to: ").append(status);
            callback.notifyStatus(status);
        }
    }

    /**
     * Works like findSubscription with active true: returns the first active subscription whose
     * productId is listed, or null.
     */
    @Override
    public final CsmSubscription findActiveSubscription(String productIds) {
        String[] ids = productIds.split(",");
        for (CsmSubscription sub : subscriptions) {
            if (containsId(ids, sub.productId) && sub.active)
                return sub;
        }

        return null;
    }
    
    @Override
	public final boolean isAgeVerificationEnabled() {
		return ageVerificationEnabled;
	}

	@Override
	public final void requestAgeVerification(Content item, AgeCheckCallback callback) {
        checkAgeVerification(item, 0, callback);
	}
	
	@Override
	public final void requestAgeVerification(Content item, int interval, AgeCheckCallback callback) {
        checkAgeVerification(item, interval, callback);
	}

	/**
	 * When verification is disabled, the callback gets a pass before this method returns.
	 * Otherwise a stored block time still in the future reports AGE_VERIFICATION_BLOCKED. An
	 * absent or past block is removed, and PlaybackAgeGate decides using age, the PIN age limit,
	 * wall-clock time and the interval.
	 */
	private void checkAgeVerification(Content item, int interval, AgeCheckCallback callback) {
		if (ageVerificationEnabled) {
			SharedPreferences preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
            Date feedbackReleaseDate = null;
            if (preferences.contains("pin-block")) {
            	  // Epoch milliseconds written by checkPin; a block written at 12:00 is released
            	  // at 12:10.
            	  long releaseDate = preferences.getLong("pin-block", 0);
            	  feedbackReleaseDate = new Date(releaseDate);
            }
			// Compares against device time from new Date, not WallClock, and refreshes the
			// pinBlocked field.
			pinBlocked = (feedbackReleaseDate != null) ? new Date().before(feedbackReleaseDate) : false;
            if (pinBlocked) {
                callback.onResult(AuthorizationState.AGE_VERIFICATION_BLOCKED);
            } else {
                // any stored PIN block has expired
                SharedPreferences.Editor editor = context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
                editor.remove("pin-block");
                editor.commit();
                
				PlaybackAgeGate.checkPlayback(item, age, minAgePinLimit, WallClock.getCurrentTime(), interval, callback);				 
			}
		} else {
			callback.onResult(AuthorizationState.AGE_VERIFICATION_PASS);
		}
	}

	/**
	 * Compares the PIN exactly with agePin. Each wrong entry raises the failure count, and a
	 * correct one resets it and sets a live-playback expiry through PlaybackAgeGate.
	 */
	@Override
	public final boolean checkPin(Content item, String inputPin, int interval) {
		pinCorrect = agePin.equals(inputPin);
		if (!pinCorrect) {
			pinFailures++;
            new StringBuilder("blockPinCheckIfNeeded() - about to block pin check (").append(pinFailures).append("/")
                    .append(maxPinAttempts).append(")");
		} else {
			pinFailures = 0;
		}

        // For example the third straight wrong PIN stores a release time ten minutes ahead, and
        // checkAgeVerification honours it.
        if (pinFailures >= maxPinAttempts) {
            // block further PIN checks for 10 minutes
        	pinBlocked = true;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, 10);
            Date releaseCheck = calendar.getTime();
            new StringBuilder("... blocked. Release scheduled at: ").append(releaseCheck);
            SharedPreferences.Editor editor = context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
            editor.putLong("pin-block", releaseCheck.getTime());
            editor.commit();
        }

        if (pinCorrect) {
        	PlaybackAgeGate.setExpiryForLive(item, WallClock.getCurrentTime(), interval);
        }
		return pinCorrect;
	}

	/**
	 * Exact, case-sensitive match with no trimming, so " b" does not match "b". An empty table
	 * splits into one empty id, which matches only an empty productId.
	 */
	private static final boolean containsId(String[] ids, String id) {
        boolean result = false;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].compareTo(id) == 0) {
                result = true;
                break;
            }
        }
        return result;
    }
}
