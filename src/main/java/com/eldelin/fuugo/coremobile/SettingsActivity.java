/*
 * Builds the settings screen from an XML preference resource, then wires up or removes entries
 * according to resource flags and the configured paywall type. The static methods take the
 * activity as an argument and act on it: they open the shop, login, browser or message dialogs, or
 * store a home screen URL or ID through HomescreenPrefs and refill the list entries.
 * onHomescreenIdEntered downloads the home screen for a new ID behind a progress dialog, while
 * onDevelopmentIdEntered stores the ID directly. Login and logout results update the logout
 * entry's title, summary and enabled state and the shop entry. Back returns RESULT_OK only after
 * refreshSettings has set invalidate.
 */
package com.eldelin.fuugo.coremobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.WindowManager.LayoutParams;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.eldelin.fuugo.adobepass.api.AdobePassClient;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.core.utils.ErrorMessages;
import com.eldelin.fuugo.core.utils.HomescreenPrefs;
import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.HomeScreenLoader;
import com.eldelin.fuugo.homescreen.parse.HomescreenParser;
import com.eldelin.fuugo.utils.Size;
import com.eldelin.fuugo.utils.Error;

import java.io.File;
import java.util.Vector;

public class SettingsActivity extends PreferenceActivity
{
    /**
     * Created at the end of onCreate, registered with the screen's shared preferences in onResume
     * and unregistered in onPause.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = null;
    /**
     * Set by refreshSettings and read only in onBackPressed to choose RESULT_OK over
     * RESULT_CANCELED.
     */
    boolean invalidate = false;
    /**
     * Non-null from downloadHomescreen until resetProgressDialog clears it; onBackPressed does
     * nothing while it is set.
     */
    ProgressDialog progressDialog = null;
    /**
     * Any callbacks still pending on it are dropped in onPause.
     */
    Handler handler = new Handler();

    /**
     * Rebuilt in every onStart but registered only for the Adobe Pass paywall type.
     */
    private BroadcastReceiver adobePassReceiver;

    //-------------------------------------------------------------------------
    // PREFERENCE ACTIONS
    //-------------------------------------------------------------------------

    static void showError(SettingsActivity activity, Error error)
    {
        // The localized message and its code are shown on two lines in one dialog.
        Error localized = ErrorMessages.localize(activity, error);
        activity.showMessage(localized.message + "\n" + localized.code);
    }

    static void openCsmInBrowser(SettingsActivity activity)
    {
        String url = ((MobileApplication)activity.getApplication()).csmConfig.loginKey.url;
        String fullUrl = !url.startsWith("https://") && !url.startsWith("http://") ? "http://" + url : url;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)));
    }

    static void launchShop(SettingsActivity activity)
    {
        Intent intent = new Intent(activity, ShopActivity.class);
        // Without a configured paywall the shop gets an empty key string and, at 71, an empty
        // Vector instead of paywall data.
        intent.putExtra("com.eldelin.fuugo.core.extras.id.public.key",
                ((MobileApplication)activity.getApplication()).csmConfig.isPaywallConfigured()
                ? ((MobileApplication)activity.getApplication()).csmConfig.paywall.getPublisherLicenseKey() : "");
        intent.putExtra("com.eldelin.fuugo.core.extras.id.product.data",
                ((MobileApplication)activity.getApplication()).csmConfig.isPaywallConfigured()
                ? ((MobileApplication)activity.getApplication()).csmConfig.paywall.getProductData2() : new Vector());
        activity.startActivity(intent);
    }

    static void startLogin(SettingsActivity activity)
    {
        Intent intent;
        // With an MVPD list the user first picks a provider in the chooser; otherwise the direct
        // login screen opens.
        if (((MobileApplication)activity.getApplication()).hasMvpdList()) {
            intent = new Intent(activity, LoginChooserActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }
        intent.putExtra("com.eldelin.fuugo.core.extras.id.login.key", ((MobileApplication)activity.getApplication()).csmConfig.loginKey);
        // Request code 23 is the one onActivityResult treats as a login result.
        activity.startActivityForResult(intent, 23);
    }

    static void logout(SettingsActivity activity)
    {
        PaywallType paywallType = ((MobileApplication)activity.getApplication()).csmConfig.paywallType;
        // Adobe Pass logout only refreshes the summary; the two paywall types keep the screen and
        // just update the logout entry; every other type logs out and has the application
        // relaunched once the session has ended.
        if (paywallType == PaywallType.ADOBE_PASS) {
            ((MobileApplication)activity.getApplication()).adobePassController.logout();
            activity.updateLoggedInSummary();
        } else if (paywallType != PaywallType.PAYWALL && paywallType != PaywallType.PRIRONO_PAYWALL) {
            ((MobileApplication)activity.getApplication()).csmConfig.initPaywall(activity);
            CoreApplication application = (MobileApplication)activity.getApplication();
            application.relaunchOnDispose = true;
            application.logoutUser();
        } else {
            ((MobileApplication)activity.getApplication()).csmConfig.initPaywall(activity);
            activity.updateLogoutPreference();
        }
    }

    static void showBuildInfo(SettingsActivity activity)
    {
        // The text holds one "label: value" line each for Android version, model, screen and
        // config, then the UI version; it ends with the library list when that is enabled.
        StringBuilder builder = new StringBuilder();
        builder.append("Android version: ");
        builder.append(Build.VERSION.RELEASE);
        builder.append(" (API level " + Build.VERSION.SDK_INT + ")");
        builder.append("\n");
        builder.append("Model: ");
        builder.append(Build.MODEL);
        builder.append("\n");
        builder.append("Screen: ");
        MetricManager screenInfo = MetricManager.getInstance();
        // The screen line reads layout/density bucket followed by the width x height from
        // getScreenSize.
        builder.append(screenInfo.screenLayout);
        builder.append("/");
        builder.append(screenInfo.getDensityBucket());
        Size displaySize = MetricManager.getScreenSize(activity);
        builder.append(" (" + displaySize.width + "x" + displaySize.height + ")");
        builder.append("\n");
        builder.append("Config: ");
        builder.append(screenInfo.configName);
        builder.append("\n");
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            builder.append("UI version: ");
            builder.append(packageInfo.versionName);
            builder.append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the UI version line is left out and the rest of the
            // text is still shown.
            e.printStackTrace();
        }
        // The library list appears only when cfg_verbose_build_info is true and getFrontEndNames
        // returns at least one name.
        if (activity.getResources().getBoolean(ResBool.cfg_verbose_build_info)) {
            Vector<String> libraries = ((MobileApplication)activity.getApplication()).getFrontEndNames();
            if (!libraries.isEmpty()) {
                builder.append("Fuugo uses:");
                builder.append("\n");
                for (String library : libraries) {
                    builder.append("\t");
                    builder.append(library);
                    builder.append("\n");
                }
            }
        }
        activity.showMessage(builder.toString());
    }

    static void showDisclaimer(SettingsActivity activity)
    {
        activity.showMessage(activity.getResources().getString(ResString.disclaimer_body));
    }

    //-------------------------------------------------------------------------
    // APPLICATION LIFECYCLE
    //-------------------------------------------------------------------------

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        new StringBuilder("onCreate() - ").append(this);

        // Runs before the preferences are added, so the settings window has no status bar.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        addPreferencesFromResource(ResXml.settings);

        // With the development flag on, the URL and ID lists are filled and their listeners
        // attached; with it off, the whole development category is removed.
        if (getResources().getBoolean(ResBool.cfg_show_development_homescreen_category))
        {
            Preference prefSelectUrl = findPreference("select_homescreen_url_devel");
            if (prefSelectUrl != null) {
                prefSelectUrl.setOnPreferenceChangeListener(new LocalePreferenceChangeListener(this));
            }

            // Fills the URL list's entries from the stored URLs before that list is used;
            // populateDevelopmentIds does the same for the ID list at 193.
            populateDevelopmentUrls();

            Preference prefAddUrl = findPreference("add_homescreen_url_devel");
            if (prefAddUrl != null) {
                prefAddUrl.setOnPreferenceChangeListener(new ValuePreferenceChangeListener(this));
            }

            Preference prefAddId = findPreference("add_homescreen_id_devel");
            if (prefAddId != null)
            {
                prefAddId.setOnPreferenceChangeListener(new DisplayModePreferenceListener(this));
            }

            populateDevelopmentIds();

            Preference prefSelectId = findPreference("select_homescreen_id_devel");
            if (prefSelectId != null)
            {
                prefSelectId.setOnPreferenceChangeListener(new QualityPreferenceChangeListener(this));
            }

            Preference refresh = findPreference("refresh");
            if (refresh != null)
            {
                refresh.setOnPreferenceClickListener(new AccountPreferenceClickListener(this));
                // The refresh and browser entries show the active home screen file path as their
                // summary.
                updateDevelopmentSummaries();
            }

            Preference openBrowser = findPreference("open_in_browser");
            openBrowser.setOnPreferenceClickListener(new BrowserChooserClickListener(this));
        }
        else
        {
            Preference categoryDev = findPreference("homescreen_category_development");
            if (categoryDev != null)
            {
                getPreferenceScreen().removePreference(categoryDev);
            }
        }

        //---------------------------------------------------------------------

        if (getResources().getBoolean(ResBool.cfg_show_homescreen_id_category))
        {
            Preference prefAddId = findPreference("add_homescreen_id");
            if (prefAddId != null)
            {
                prefAddId.setOnPreferenceChangeListener(new ProviderPreferenceChangeListener(this));
            }
            populateHomescreenIds();

            Preference prefSelectId = findPreference("select_homescreen_id");
            if (prefSelectId != null)
            {
                prefSelectId.setOnPreferenceChangeListener(new ProviderSelectionListener(this));
            }
        }
        else
        {
            Preference categoryProd = findPreference("homescreen_category_production");
            if (categoryProd != null) {
                getPreferenceScreen().removePreference(categoryProd);
            }
        }

        //---------------------------------------------------------------------

        Preference userManagement = findPreference("user_management");
        if (userManagement != null) {
            userManagement.setOnPreferenceClickListener(new TitleClickListener(this));
        }
        Preference launchShop = findPreference("launch_shop");
        if (launchShop != null) {
            launchShop.setOnPreferenceClickListener(new ResetClickListener(this));
        }

        Preference logout = findPreference("logout");
        if (logout != null)
        {
            logout.setOnPreferenceClickListener(new LoginPreferenceClickListener(this));
        }
        Preference build = findPreference("show_build");
        if (build != null)
        {
            build.setOnPreferenceClickListener(new SignOutClickListener(this));
        }
        Preference disclaimer = findPreference("show_disclaimer");
        if (disclaimer != null)
        {
            disclaimer.setOnPreferenceClickListener(new ClearCacheClickListener(this));
        }

        // Runs for every paywall type; for Adobe Pass, updateLoggedInSummary then sets the enabled
        // state and summary from the Adobe Pass login.
        updateLogoutPreference();
        if (((MobileApplication)getApplication()).csmConfig.paywallType == PaywallType.ADOBE_PASS) {
            updateLoggedInSummary();
        }

        // Only created here; it starts receiving changes once onResume registers it.
        preferenceChangeListener = new SettingsPreferencesChangeListener(this);

        // Adobe Pass drops only the user management entry, while type NONE removes the whole
        // account category; the flag checks that follow can remove single entries from the
        // categories that remain.
        if (((MobileApplication)getApplication()).csmConfig.paywallType == PaywallType.ADOBE_PASS) {
            removePreference2("user_management", "account_category");
        } else if (((MobileApplication)getApplication()).csmConfig.paywallType == PaywallType.NONE) {
            Preference category = findPreference("account_category");
            if (category != null) {
                getPreferenceScreen().removePreference(category);
            }
        }
        if (!getResources().getBoolean(ResBool.cfg_shop_enabled)) {
            removePreference2("launch_shop", "account_category");
        }
        if (!getResources().getBoolean(ResBool.cfg_show_csm_in_browser_option)) {
            removePreference2("user_management", "account_category");
        }
        if (!getResources().getBoolean(ResBool.cfg_show_disclaimer)) {
            removePreference2("show_disclaimer", "about_category");
        }
    }

    /**
     * Removes an entry from a named category only when both are found. categoryId must name a
     * PreferenceCategory, or the cast throws ClassCastException.
     */
    private void removePreference2(String preferenceId, String categoryId) {
        PreferenceCategory category = (PreferenceCategory)findPreference(categoryId);
        Preference preference = findPreference(preferenceId);
        if (category != null && preference != null) {
            category.removePreference(preference);
        }
    }

    private static boolean isNonEmpty(String s)
    {
        // s must not be null; an empty string returns false.
        return s.length() > 0;
    }

    //-------------------------------------------------------------------------
    // MANAGING LIST FOR HOMESCREEN
    //-------------------------------------------------------------------------

    final void downloadHomescreen(final String homescreenUrl, final String homescreenId, final boolean refresh)
    {
        // Shows an indeterminate dialog that cannot be cancelled, and stores it so that Back is
        // ignored while it is open.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(ResString.please_wait), true, false);
        // The home screen is built from the URL, the ID and the file name from the homescreen_file
        // string; the loader gets a parser and a callback that carries the same values plus the
        // refresh flag.
        HomeScreen homeScreen = new HomeScreen(homescreenUrl, homescreenId, getString(ResString.homescreen_file));
        HomeScreenLoader loader = new HomeScreenLoader(new HomescreenParser(), new HomeScreenLoadCallback(this, refresh, homescreenUrl, homeScreen, homescreenId));
        loader.enqueue(homeScreen);
        loader.startLoading();
    }

    final String resolveHomescreen(final String newId)
    {
        // newId and the active URL must be non-null, and homescreenBaseUrl must be non-null
        // because isEmpty is called on it. Example: a non-default ID with the active URL equal to
        // the initial URL and an empty base URL returns the initial URL.
        MobileApplication application = (MobileApplication)getApplication();
        String url = HomescreenPrefs.getActiveHomescreenUrl(this);
        // if new id == default id, always use default url
        // else if current url == default url, use the base url if one is set
        // else use current url
        String result = newId.equals(application.initialHomescreenId) ? application.initialHomescreenUrl : url.equals(application.initialHomescreenUrl) ? application.homescreenBaseUrl.isEmpty() ? application.initialHomescreenUrl : application.homescreenBaseUrl : url;
        return result;
    }

    final void populateHomescreenIds()
    {
        ListPreference prefSelectId = (ListPreference)findPreference("select_homescreen_id");
        if (prefSelectId != null)
        {
            // The production list uses each stored ID as both its label and its value, with no
            // production suffix, and preselects the active ID.
            Vector<String> stored = HomescreenPrefs.toVector(HomescreenPrefs.getHomescreenIds(this));
            final String[] values = new String[stored.size()];
            final String[] names = new String[stored.size()];
            for (int i = 0; i < stored.size(); i++) {
                values[i] = names[i] = stored.get(i);
                new StringBuilder("... ").append(names[i]);
            }
            prefSelectId.setEntries(names);
            prefSelectId.setEntryValues(values);
            prefSelectId.setValue(HomescreenPrefs.getActiveHomescreenId(this));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        adobePassReceiver = new MvpdLoginReceiver(this);
        if (((MobileApplication)getApplication()).csmConfig.paywallType == PaywallType.ADOBE_PASS) {
            registerReceiver(adobePassReceiver, new IntentFilter("com.eldelin.fuugo.adobepass.api.action.mvpd.login"), AdobePassClient.LOGIN_PERMISSION, null);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        new StringBuilder("onResume() - ").append(this);

        // Paired with the unregister call in onPause, so changes are heard only while the screen
        // is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        new StringBuilder("onPause() - ").append(this);

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        // Removes every pending callback and message, because passing null matches all tokens.
        handler.removeCallbacksAndMessages(null);
        try {
            // The receiver is registered in onStart only for Adobe Pass. For other paywall types
            // this call throws IllegalArgumentException, which is ignored.
            unregisterReceiver(adobePassReceiver);
        } catch (IllegalArgumentException e) {
            // receiver is not registered.
        }
    }

    final void showAlreadyAddedDialog()
    {
        // The only button is OK and the dialog cannot be cancelled, so OK is the only way to
        // dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(ResString.homescreen_already_added))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(ResString.button_ok),
                        new SettingsDialogCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The application, which holds the home screen and the Adobe Pass login.
     */
    final MobileApplication getWebViewManager()
    {
        return (MobileApplication)getApplication();
    }

    final void resetProgressDialog()
    {
        progressDialog = null;
    }

    /**
     * A changed setting makes Back answer RESULT_OK, so the calling screen reloads its data.
     */
    final void refreshSettings()
    {
        invalidate = true;
    }

    final void showMessage(String error)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Used for errors, build info and the disclaimer; it cannot be cancelled and its single OK
        // button has a dismiss listener.
        builder.setMessage(error).setCancelable(false).setPositiveButton(getResources().getString(ResString.button_ok),
                new SettingsDialogDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed()
    {
        new StringBuilder("onBackPressed() - invalidate: ").append(invalidate);

        // While a download's progress dialog is still held, Back is ignored and the activity stays
        // open.
        if (progressDialog == null)
        {
            Intent data = new Intent();
            if (invalidate)
            {
                setResult(RESULT_OK, data);
            }
            else
            {
                setResult(RESULT_CANCELED, data);
            }
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    final void populateDevelopmentUrls() {
        Preference developmentCategory = findPreference("homescreen_category_development");
        if (developmentCategory != null) {
            ListPreference prefSelectUrl = (ListPreference)findPreference("select_homescreen_url_devel");
            // Entries are labelled with the URL, plus " (production)" for the initial home screen
            // URL, while values keep the plain URL, so a selection stores the URL without the
            // suffix.
            Vector<String> stored = HomescreenPrefs.toVector(HomescreenPrefs.getHomescreenUrls(this));
            final String[] values = new String[stored.size()];
            final String[] names = new String[stored.size()];
            String initialHomescreenUrl = ((MobileApplication)getApplication()).initialHomescreenUrl;
            for (int i = 0; i < stored.size(); i++) {
                String url = stored.get(i);
                if (url.equals(initialHomescreenUrl)) {
                    names[i] = url + " (production)";
                } else {
                    names[i] = url;
                }
                values[i] = url;
                new StringBuilder("... ").append(names[i]);
            }
            prefSelectUrl.setEntries(names);
            prefSelectUrl.setEntryValues(values);
            prefSelectUrl.setValue(HomescreenPrefs.getActiveHomescreenUrl(this));
        }
    }

    @SuppressWarnings("deprecation")
    final void populateDevelopmentIds() {
        Preference developmentCategory = findPreference("homescreen_category_development");
        if (developmentCategory != null) {
            ListPreference prefSelectId = (ListPreference)findPreference("select_homescreen_id_devel");
            // Same pattern as the URL list: the initial ID gets " (production)" in its label only,
            // and the active ID is preselected.
            Vector<String> stored = HomescreenPrefs.toVector(HomescreenPrefs.getHomescreenIds(this));
            final String[] values = new String[stored.size()];
            final String[] names = new String[stored.size()];
            String initialHomescreenId = ((MobileApplication)getApplication()).initialHomescreenId;
            for (int i = 0; i < stored.size(); i++) {
                String id = stored.get(i);
                if (id.equals(initialHomescreenId)) {
                    names[i] = id + " (production)";
                } else {
                    names[i] = id;
                }
                values[i] = id;
                new StringBuilder("... ").append(names[i]);
            }
            prefSelectId.setEntries(names);
            prefSelectId.setEntryValues(values);
            prefSelectId.setValue(HomescreenPrefs.getActiveHomescreenId(this));
        }
    }

    @SuppressWarnings("deprecation")
    final void updateDevelopmentSummaries() {
        Preference developmentCategory = findPreference("homescreen_category_development");
        if (developmentCategory != null) {
            // refresh
            Preference refresh = findPreference("refresh");
            // Both entries show the same path from homescreenFilePath.
            refresh.setSummary(homescreenFilePath());
            // open in browser
            Preference openBrowser = findPreference("open_in_browser");
            openBrowser.setSummary(homescreenFilePath());
        }
    }

    final String homescreenFilePath()
    {
        // Stored URLs end with a slash, so the result is URL + ID + separator + homescreen.xml;
        // for example, ID "news" after a URL ending in "feeds/" gives "feeds/news/homescreen.xml".
        String url = HomescreenPrefs.getActiveHomescreenUrl(this);
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(HomescreenPrefs.getActiveHomescreenId(this));
        sb.append(File.separator);
        sb.append("homescreen.xml");
        return sb.toString();
    }

    final void updateLogoutPreference()
    {
        Preference logout = findPreference("logout");
        if (logout != null)
        {
            // Without a configured paywall the logout entry is removed from the screen; otherwise
            // it shows login state.
            if (((MobileApplication)getApplication()).csmConfig.isPaywallConfigured())
            {
                boolean loggedIn = ((MobileApplication)getApplication()).csmConfig.paywall.hasAuthentication();
                if (((MobileApplication)getApplication()).csmConfig.paywallType == PaywallType.PRIRONO_PAYWALL) {
                    // Only the Prirono paywall disables the entry while logged out; other types
                    // keep it enabled, so it can act as a login entry.
                    logout.setEnabled(loggedIn);
                }
                // The shop is disabled first and re-enabled only when the user is logged in and
                // the paywall data is loaded.
                setShopEnabled(false);
                if (loggedIn) {
                    logout.setTitle(getString(ResString.settings_logout));
                    if (((MobileApplication)getApplication()).csmConfig.paywall.isLoaded()) {
                        setLoggedInSummary(logout);
                        setShopEnabled(true);
                    } else if (((MobileApplication)getApplication()).csmConfig.paywallType == PaywallType.PAYWALL) {
                        ((MobileApplication)getApplication()).fetchUserInfo(new PreferenceUpdateListener(this, logout));
                    }
                } else {
                    // The Prirono paywall keeps its title and only disables the entry when
                    // logged out.
                    if (((MobileApplication)getApplication()).csmConfig.paywallType != PaywallType.PRIRONO_PAYWALL) {
                        logout.setTitle(getString(ResString.settings_login));
                    }
                    logout.setSummary("");
                }
            } else {
                getPreferenceScreen().removePreference(logout);
            }
        }
    }

    private void setShopEnabled(boolean flag) {
        Preference preference = findPreference("launch_shop");
        if (preference != null) {
            preference.setEnabled(flag);
        }
    }

    final void updateLoggedInSummary() {
        Preference logout = findPreference("logout");
        if (logout != null) {
            // Adobe Pass state: the entry is enabled only while authenticated, and the summary
            // names the selected MVPD.
            boolean loggedIn = ((MobileApplication)getApplication()).adobePassController.isAuthenticated();
            logout.setEnabled(loggedIn);
            if (loggedIn) {
                logout.setSummary(String.format(getString(ResString.logged_in_as_text), ((MobileApplication)getApplication()).adobePassController.getSelectedMvpd()));
            }
        }
    }

    final void setLoggedInSummary(Preference preference) {
        // Formats logged_in_as_text with the paywall username; the paywall must be configured,
        // since it is read without a check.
        preference.setSummary(String.format(getString(ResString.logged_in_as_text), ((MobileApplication)getApplication()).csmConfig.paywall.getUsername()));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 30 needs no handling. Code 23 is the login started by startLogin, and only
        // RESULT_OK changes the screen.
        if (requestCode == 30)
        {
            // nothing to do.
        }
        else if (requestCode == 23)
        {
            // check again login status.
            if (resultCode == RESULT_OK)
            {
                Preference logout = findPreference("logout");
                if (logout != null)
                {
                    logout.setTitle(getString(ResString.settings_logout));

                    setLoggedInSummary(logout);
                }
                setShopEnabled(true);
            }
        }
    }

    //-------------------------------------------------------------------------
    // ADDING HOMESCREEN ENTRIES
    //-------------------------------------------------------------------------

    static void onHomescreenIdEntered(SettingsActivity activity, String id)
    {
        // Three outcomes: an ID already stored shows the already-added dialog, an empty ID shows
        // an error toast, and a new ID downloads its home screen from the URL chosen by
        // resolveHomescreen with refresh set to true.
        if (!HomescreenPrefs.getHomescreenIds(activity).contains(id)) {
            if (isNonEmpty(id)) {
                HomescreenPrefs.getActiveHomescreenUrl(activity);
                activity.downloadHomescreen(activity.resolveHomescreen(id), id, true);
            } else {
                Toast.makeText(activity, activity.getString(ResString.notification_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.showAlreadyAddedDialog();
        }
    }

    static void onHomescreenUrlEntered(SettingsActivity activity, String url)
    {
        // The duplicate check compares the text as typed, before the scheme is added and before
        // the trailing slash is appended.
        if (!HomescreenPrefs.getHomescreenUrls(activity).contains(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            if (URLUtil.isValidUrl(url)) {
                // stored urls always end with a slash
                HomescreenPrefs.addHomescreenUrl(activity, url.lastIndexOf("/") < url.length() - 1 ? url + "/" : url);
                // Refilling the development list makes the new URL selectable right away.
                activity.populateDevelopmentUrls();
                Toast.makeText(activity, "URL added", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Invalid url!", Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.showAlreadyAddedDialog();
        }
    }

    static void onDevelopmentIdEntered(SettingsActivity activity, String id)
    {
        if (!HomescreenPrefs.getHomescreenIds(activity).contains(id)) {
            if (isNonEmpty(id)) {
                // The ID is stored without any download; both the development and production ID
                // lists are refilled so each shows it.
                HomescreenPrefs.addHomescreenId(activity, id);
                activity.populateDevelopmentIds();
                activity.populateHomescreenIds();
                Toast.makeText(activity, "ID ADDED", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(ResString.notification_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.showAlreadyAddedDialog();
        }
    }
}
