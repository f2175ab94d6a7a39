/*
 * Groups a section's channels into countries and genres, read from each channel's comma-separated
 * keyword metadata such as country:SE or genre:news, and shows them in two lists whose selection
 * feeds the embedded ChannelBrowsingView. setSection builds the hierarchy and restores the list
 * visibility saved under the show-country and show-genre preferences. setFocusToItem then restores
 * the country and genre chosen last, which are stored under keys prefixed with the address, so
 * setAddress has to run before both for the keys to match. Choosing a country always selects its
 * first genre, which is the all-channels genre built for that country.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldelin.fuugo.coremobile.ColorIds;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.adapter.TextListAdapter;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.sections.Section;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This control is for manually browsing and selecting TV channel by hierarchical categorization
 * into countries and genres.
 */
@Deprecated
public class ChannelSelector extends LinearLayout {

    /**
     * Found in onFinishInflate; it receives the channels of the selected genre through setData.
     */
    public ChannelBrowsingView browsingView;

    // Country list
    ListView level1List;       // Shows the country options to select
    TextListAdapter level1Adapter;
    // Genre list
    ListView level2List;       // Shows the available genres to select, for the Selected Country
    TextListAdapter level2Adapter;

    // Vector Contains all available countries
    Vector<CountryHolder> countries = new Vector<>();
    /**
     * Set by selectCountry2; it holds the country whose genres fill the genre list.
     */
    CountryHolder selectedCountry = null;
    // Selected Genre within Selected Country
    public GenreHolder selectedGenre = null;
    /**
     * Cleared only when no channel carries a country keyword; after that setSection does not show
     * the country list and showGenreList does not show its button.
     */
    boolean level1Enabled = true;
    ImageButton level1Button;
    /**
     * Starts true; buildHierarchy sets it true when a country has genres, and in the genre-only
     * case sets it to whether any genre was found.
     */
    private boolean level2Enabled = true;
    private ImageButton level2Button;
    /**
     * Prefix for the stored country and genre keys, set by setAddress.
     */
    private String address = "";

    // Entry points used by the list and button listeners
    static void selectCountry(ChannelSelector selector, CountryHolder country) {
        selector.selectCountry2(country);
    }

    static void selectGenre(ChannelSelector selector, GenreHolder genre) {
        selector.selectGenre2(genre);
    }

    static void hideCountryList(ChannelSelector selector) {
        // Focus moves to the genre list so it does not stay on the hidden list, and the choice is
        // saved for the next setSection.
        selector.level1List.setVisibility(GONE);
        selector.level2List.requestFocus();
        selector.storeBooleanPreference("show-country", false);
    }

    static void showCountryList(ChannelSelector selector) {
        selector.level1List.setVisibility(VISIBLE);
        selector.level1List.requestFocus();
        selector.storeBooleanPreference("show-country", true);
    }

    static void hideGenreList(ChannelSelector selector) {
        // Hiding the genre list also hides the country toggle button and sends focus to the
        // channel grid.
        selector.level2List.setVisibility(GONE);
        selector.level1Button.setVisibility(GONE);
        selector.browsingView.requestFocus();
        selector.storeBooleanPreference("show-genre", false);
    }

    static void showGenreList(ChannelSelector selector) {
        selector.level2List.setVisibility(VISIBLE);
        // The country button reappears only when a country level exists.
        if (selector.level1Enabled) {
            selector.level1Button.setVisibility(VISIBLE);
        }
        selector.level2List.requestFocus();
        selector.storeBooleanPreference("show-genre", true);
    }

    public ChannelSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        level1List = (ListView) findViewById(IdRes.level1List);
        level1List.setOnFocusChangeListener(new ChannelSelectorFocusListener(this));
        level2List = (ListView) findViewById(IdRes.level2List);
        level2List.setOnFocusChangeListener(new ChannelSelectorHeaderFocusListener(this));

        browsingView = (ChannelBrowsingView) findViewById(IdRes.channelBrowsingView);
        browsingView.setBackgroundSelector(DrawableRes.selector_channel);

        level1Adapter = new TextListAdapter(getContext());
        level1List.setAdapter(level1Adapter);
        level2Adapter = new TextListAdapter(getContext());
        level2List.setAdapter(level2Adapter);

        int selectedColor = getContext().getResources().getColor(ColorIds.selector_media_item_focused);
        level1Adapter.textColor = selectedColor;
        level2Adapter.textColor = selectedColor;
        browsingView.setActivationTextColor(selectedColor);
        browsingView.liveContentAdapter.showLogicalNumber = true;

        int focusSelector = DrawableRes.selector_channel;
        int focusSelectorHack = DrawableRes.selector_channel_hack;
        browsingView.gridView.setOnFocusChangeListener(new ChannelBrowsingFocusListener(browsingView, focusSelector, focusSelectorHack));

        level1Button = (ImageButton) findViewById(IdRes.show_level1_button);
        level1Button.setOnClickListener(new ChannelSelectorToggleClickListener(this));
        level2Button = (ImageButton) findViewById(IdRes.show_level2_button);
        level2Button.setOnClickListener(new ChannelSelectorButtonClickListener(this));
    }

    private void storeBooleanPreference(String key, boolean value) {
        // commit writes the change synchronously on the calling thread before returning.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    private void storeStringPreference(String key, String value) {
        new StringBuilder("storeUserPreference() - ").append(key).append(", ").append(value);

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns the country name saved by selectCountry2 for the current address, or an empty string
     * when none was saved.
     */
    private String getPreviouslySelectedCountryName() {
        String countryKey = address + "/country";
        Context context = getContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(countryKey, "");
    }

    /**
     * Exact, case-sensitive match of the stored name against the holders in list order; the first
     * match wins, and null means no holder has that name.
     */
    private CountryHolder getPreviouslySelectedCountry() {

        String countryName = getPreviouslySelectedCountryName();
        CountryHolder countryHolder = null;

        for (CountryHolder country : countries) {
            if (0 == country.countryName.compareTo(countryName)) {
                // Match
                countryHolder = country;
                break;
            }
        }
        return countryHolder;
    }

    private String getPreviouslySelectedGenreName() {
        String genreKey = address + "/genre";
        Context context = getContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(genreKey, "");
    }

    /**
     * Only the given country's genres are searched, so a stored genre from another country is not
     * restored.
     */
    private GenreHolder getPreviouslySelectedGenre(CountryHolder previouslySelectedCountry) {

        if (previouslySelectedCountry == null) {
            return null;
        }
        String genreName = getPreviouslySelectedGenreName();
        GenreHolder genreHolder = null;

        for (GenreHolder genre : previouslySelectedCountry.genres) {
            if (0 == genre.genreName.compareTo(genreName)) {
                // Match
                genreHolder = genre;
                break;
            }
        }
        return genreHolder;
    }

    /**
     * The browsing view gets the section first so its metric and header mode are in place before
     * selectGenre2 pushes data to it. List visibility is restored from preferences that default to
     * false, and a false value leaves the layout's own visibility unchanged.
     */
    public void setSection(Section section) {
        new StringBuilder("setSection() - ").append(section);
        browsingView.setSection(section);

        Vector<Content> children = section.getChildren();
        buildHierarchy(children);

        if (!countries.isEmpty()) {
            level1Adapter.setItems(getCountryNames());
            level1List.setOnItemClickListener(new ChannelSelectorChannelClickListener(this));
            if (level1Enabled) {
                boolean preferenceState = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("show-country", false);
                if (preferenceState) {
                    level1List.setVisibility(VISIBLE);
                }
            }
            if (level2Enabled) {
                level2List.setOnItemClickListener(new ChannelSelectorGroupClickListener(this));
                boolean preferenceState = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("show-genre", false);
                if (preferenceState) {
                    level2List.setVisibility(VISIBLE);
                    level2Button.setVisibility(VISIBLE);
                    if (level1Enabled) {
                        level1Button.setVisibility(VISIBLE);
                    }
                }
            } else {
                level2Button.setVisibility(GONE);
            }
        } else {
            level2Button.setVisibility(GONE);
        }
        browsingView.requestFocus();
    }

    /**
     * Every holder built here gets its all-channels (or unknown) genre added first, so
     * firstElement shows the whole country; the argument must not be null.
     */
    private void selectCountry2(CountryHolder selected) {
        new StringBuilder("selectCountry() - ").append(selected);

        selectedCountry = selected;
        level1Adapter.setSelectedItem(selectedCountry.countryName);
        level2Adapter.setItems(selectedCountry.genreNames);

        selectGenre2(selectedCountry.genres.firstElement());

        storeStringPreference(address + "/country", selected.countryName);
    }

    /**
     * Pushes the genre's channels through setData, which adds EPG headers when the section has
     * them, then saves the genre name under the address-scoped key.
     */
    private void selectGenre2(GenreHolder genre) {
        new StringBuilder("selectGenre() - ").append(genre);

        selectedGenre = genre;
        level2Adapter.setSelectedItem(selectedGenre.genreName);
        browsingView.setData(selectedGenre.channels);

        storeStringPreference(address + "/genre", genre.genreName);
    }

    /**
     * Each keyword entry containing country or genre is cut after its first colon, so country:SE
     * gives SE, and an entry with no colon keeps its whole text. With country keywords, index 0 of
     * countries is an all-countries holder whose genres are an all genre of every channel plus
     * every per-country genre. Example: A country:SE,genre:news, B country:SE,genre:sport and C
     * country:NO,genre:news give countries all, SE and NO, with SE holding all(A,B), news(A) and
     * sport(B).
     */
    private void buildHierarchy(Vector<Content> vector) {
        Context context = getContext();
        String defaultText = context.getString(StringIds.all);
        ArrayList<String> countriesVector = new ArrayList<>();

        // 1. Building countriesVector with countries
        for (Content content : vector) {
            String keywords = content.getMetadata(MetadataField.KEYWORDS);
            String[] split = keywords.split(",");

            for (String s : split) {
                // The test uses contains, not a prefix check, so any entry holding the word
                // counts.
                if (s.contains("country")) {
                    String country = s.substring(s.indexOf(":") + 1);
                    if (!countriesVector.contains(country)) {
                        countriesVector.add(country);
                    }
                }
            }
        }
        if (!countriesVector.isEmpty()) {
            // There are country keywords
            CountryHolder allCountries = new CountryHolder(defaultText);
            countries.add(allCountries);
            // The all genre of the all-countries holder; every genre's channels are appended to it
            // below.
            GenreHolder allSearchResults = new GenreHolder(defaultText, new Vector<Content>());
            allCountries.addGenre(allSearchResults);

            for (String countryString : countriesVector) {
                CountryHolder countryHolder = new CountryHolder(countryString);
                GenreHolder allGenresInCountry = new GenreHolder(defaultText, new Vector<Content>());
                countryHolder.addGenre(allGenresInCountry);

                // Filter only channels for this country
                Vector<Content> vectorByCountry = filterByCountry(vector, countryString);

                ArrayList<String> genresVector = new ArrayList<>();
                GenreHolder genreHolder2;
                for (Content content : vectorByCountry) {
                    String keywords = content.getMetadata(MetadataField.KEYWORDS);
                    // Channels of this country that have no genre keyword join no genre here and
                    // are left to fixMissingKeywords2.
                    if (keywords.contains("genre")) {
                        String[] split = keywords.split(",");

                        for (String s : split) {
                            if (s.contains("genre")) {
                                String genre = s.substring(s.indexOf(":") + 1);

                                if (!genresVector.contains(genre)) {
                                    // genre not found in current select country, add it
                                    genresVector.add(genre);
                                    Vector<Content> vectorByGenre = filterByGenre(vectorByCountry, genre);
                                    GenreHolder holder = new GenreHolder(genre, vectorByGenre);
                                    genreHolder2 = holder;
                                    countryHolder.addGenre(holder);                          // Per Country
                                    // The same holder object goes into the country and into the
                                    // all-countries holder, so a genre name found in two countries
                                    // appears twice in the latter.
                                    allCountries.addGenre(genreHolder2);                     // Total
                                    allGenresInCountry.addChannels(vectorByGenre);           // Per Country, All
                                    allSearchResults.addChannels(vectorByGenre);             // Total Search, All

                                    level2Enabled = true;
                                }
                            }
                        }
                    }
                }
                countries.add(countryHolder);
            }

            // Runs after every holder is built, so the channels that match none of them go into
            // the unknown holder.
            fixMissingKeywords2(vector);
        } else {

            // Without country keywords a single holder stands in for the country level, and
            // level1Enabled is cleared so setSection and showGenreList do not show its list or
            // button.
            CountryHolder allCountries = new CountryHolder("placeholder");
            countries.add(allCountries);
            level1Enabled = false;
            GenreHolder allSearchResults = new GenreHolder(defaultText, new Vector<Content>());
            allCountries.addGenre(allSearchResults);

            // We have only "genre" keywords
            ArrayList<String> genresVector = new ArrayList<>();
            boolean genreFound = false;

            // 1. Building genresVector with genres
            for (Content content : vector) {

                String keywords = content.getMetadata(MetadataField.KEYWORDS);
                String[] split = keywords.split(",");

                for (String s : split) {
                    if (s.contains("genre")) {
                        String genre = s.substring(s.indexOf(":") + 1);
                        if (!genresVector.contains(genre)) {

                            genresVector.add(genre);
                            Vector<Content> vectorByGenre = filterByGenre(vector, genre);
                            GenreHolder holder = new GenreHolder(genre, vectorByGenre);

                            allCountries.addGenre(holder);
                            allSearchResults.addChannels(vectorByGenre);

                            genreFound = true;
                        }
                    }
                }
            }
            fixMissingKeywords2(vector);
            // Turns the genre level off when no channel had a genre keyword.
            level2Enabled = genreFound;
        }

        logHierarchy();
    }

    /**
     * Collects, once each, the channels that no built holder reports as containing and files them
     * under an unknown country with a single unknown genre; nothing is added when every channel
     * matched.
     */
    private void fixMissingKeywords2(Vector<Content> vector) {

        Vector<Content> unmatched = new Vector<>();

        for (Content content : vector) {

            boolean matchFound = false;

            for (CountryHolder countryHolder : countries) {

                matchFound = matchFound || countryHolder.containsChannel(content);
            }

            if (!matchFound) {

                if (!unmatched.contains(content)) {

                    unmatched.add(content);
                }
            }
        }

        if (!unmatched.isEmpty()) {
            // Found items with missing keywords

            CountryHolder unknownCountry = new CountryHolder("unknown");
            GenreHolder genreHolder = new GenreHolder("unknown", unmatched);
            unknownCountry.addGenre(genreHolder);
            countries.add(unknownCountry);
        }

        for (Content content : unmatched) {

            new StringBuilder("fixMissingKeywords() - WARNING - item doesn't belong anywhere: ").append(content);
        }
    }

    private void logHierarchy() {

        for (CountryHolder country : countries) {

            new StringBuilder("... ").append(country.countryName);

            for (GenreHolder genreHolder : country.genres) {

                new StringBuilder("... ... ").append(genreHolder.genreName);

                for (Content content : genreHolder.channels) {

                    new StringBuilder("... ... ... ").append(content);
                }
            }
        }
    }

    /**
     * Returns the channels with a country entry equal to the name exactly; a channel with two
     * matching country entries is added twice.
     */
    private static Vector<Content> filterByCountry(Vector<Content> vector, String country) {

        Vector<Content> vector1 = new Vector<>();

        for (Content content : vector) {

            String keywords = content.getMetadata(MetadataField.KEYWORDS);

            for (String s : keywords.split(",")) {

                if (s.contains("country")) {

                    String onlyCountry = s.substring(s.indexOf(":") + 1);
                    if (0 == onlyCountry.compareTo(country)) {

                        vector1.add(content);
                    }
                }
            }
        }
        return vector1;
    }

    /**
     * Applies the same rules as filterByCountry to genre entries.
     */
    private static Vector<Content> filterByGenre(Vector<Content> vector, String genre) {

        Vector<Content> vector1 = new Vector<>();

        for (Content content : vector) {

            String keywords = content.getMetadata(MetadataField.KEYWORDS);

            for (String s : keywords.split(",")) {

                if (s.contains("genre")) {

                    String onlyGenre = s.substring(s.indexOf(":") + 1);
                    if (0 == onlyGenre.compareTo(genre)) {

                        vector1.add(content);
                    }
                }
            }
        }
        return vector1;
    }

    /**
     * The names keep the order of countries, so list position i shows countries.get(i).
     */
    private Vector<String> getCountryNames() {

        Vector<String> strings = new Vector<>();
        for (CountryHolder holder : countries) {
            strings.add(holder.countryName);
        }
        return strings;
    }

    public void setMediaItemSelectionListener(MediaItemSelectionListener listener) {
        browsingView.setMediaItemSelectionListener(listener);
    }

    /**
     * The grid is focused on the item using its current data before the stored country and genre
     * are applied again, which replaces the grid's items. When no stored country matches, the
     * country is found from the item; the stored genre was then looked up against a null country
     * and is null, so the country's first genre stays selected. Example: with country keywords,
     * findCountryFor2 returns the all-countries holder at index 0 for any channel listed in one of
     * its genres.
     */
    public void setFocusToItem(Content content) {

        new StringBuilder("setFocusToItem() - ").append(content);

        browsingView.setFocusToItem(content);

        CountryHolder previouslySelectedCountry = getPreviouslySelectedCountry();
        GenreHolder previouslySelectedGenre = getPreviouslySelectedGenre(previouslySelectedCountry);

        if (previouslySelectedCountry == null) {
            // Couldn't find a previous. select one based on the provided item
            previouslySelectedCountry = findCountryFor2(content);
        }

        if (previouslySelectedCountry != null) {
            selectCountry2(previouslySelectedCountry);

            if (previouslySelectedGenre != null) {
                selectGenre2(previouslySelectedGenre);
            }
        }
    }

    /**
     * Scans holders, genres and channels in list order and returns the first holder with a channel
     * of the same id, or null when none matches.
     */
    private CountryHolder findCountryFor2(Content content) {

        for (CountryHolder holder : countries) {

            for (GenreHolder genreHolder : holder.genres) {

                for (Content channel1 : genreHolder.channels) {

                    if (channel1.getId() == content.getId()) {

                        return holder;
                    }
                }
            }
        }

        new StringBuilder("findCountryFor() - WARNING - unable to find CountryHolder: ").append(content).append(", ")
                .append(content.getMetadata(MetadataField.KEYWORDS));
        return null;
    }

    /**
     * Call before setSection and setFocusToItem so the stored country and genre keys use this
     * prefix.
     */
    public void setAddress(String address) {

        this.address = address;
    }
}
