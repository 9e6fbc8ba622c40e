/*
 * Holds the app's fixed data: preference file and key names, flags, and factory methods for the
 * sleep timer choices, background sounds, color transition choices, the ordered list of visual
 * combinations with their thunder timings, and binaural settings per mood. Each list method builds
 * a new list on every call, so a caller may change what it receives without affecting other
 * callers.
 */
package com.belbetix.android.relaxlamp.dao;

import android.content.Context;
import android.graphics.Color;

import com.belbetix.android.relaxlamp.combination.AnimationCombination;
import com.belbetix.android.relaxlamp.combination.Combination;
import com.belbetix.android.relaxlamp.combination.FireCombination;
import com.belbetix.android.relaxlamp.combination.FireworksCombination;
import com.belbetix.android.relaxlamp.combination.ForestCombination;
import com.belbetix.android.relaxlamp.combination.OceanCombination;
import com.belbetix.android.relaxlamp.combination.StormCombination;
import com.belbetix.android.relaxlamp.combination.SuggestCombination;
import com.belbetix.android.relaxlamp.combination.SunriseCombination;
import com.belbetix.android.relaxlamp.combination.SunsetCombination;
import com.belbetix.android.relaxlamp.combination.TvCombination;
import com.belbetix.android.relaxlamp.domain.BinauralSetting;
import com.belbetix.android.relaxlamp.domain.ListElement;
import com.belbetix.android.relaxlamp.domain.Mood;
import com.belbetix.android.relaxlamp.domain.Song;
import com.belbetix.android.relaxlamp.domain.Thunder;
import com.belbetix.android.relaxlamp.free.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StaticDataProvider {
    /**
     * Name of the shared preferences file that AppLicensing and PreferenceService both open in
     * private mode; renaming it hides all data saved under the old name.
     */
    public final static String APP_PREFERENCE = "RelaxLampPreference";
    public static final String BINAURAL_SETTING_KEY = "BINEURAL_SETTING";
    /**
     * Key under which AppLicensing keeps the license JSON inside APP_PREFERENCE.
     */
    public static final String LICENSE_KEY_STORE = "license";
    public static final String INAPP_SKU = "belbetix.relaxlamp.paid";
    public static final String ADS_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final boolean DEBUG = false;
    public static String getLicensingKeyName() {
        return "app.licensing";
    }
    
    /**
     * 30000 ms, that is 30 seconds.
     */
    public static long getFreePeriodInMs() {
        return 30000;
    }
    
    public static String getPropertyFileName() {
        return "settings.properties";
    }
    
    /**
     * Each element pairs a display label with a duration in milliseconds; the first entry carries
     * 0 and the rest rise from 30 seconds to one hour. Example: "3 min" is 3 * 60 * 1000 = 180000,
     * and the largest value, 3600000, fits easily in an Integer.
     */
    public static ArrayList<ListElement<Integer>> getTimerElements(Context context) {
        ArrayList<ListElement<Integer>> array = new ArrayList<ListElement<Integer>>();
        
        array.add(new ListElement<Integer>(context.getString(R.string.time_element_never), 0));
        array.add(new ListElement<Integer>("30 secs", 30 * 1000));
        array.add(new ListElement<Integer>("1 min", 60 * 1000));
        array.add(new ListElement<Integer>("3 min", 3 * 60 * 1000));
        array.add(new ListElement<Integer>("5 mins", 5 * 60 * 1000));
        array.add(new ListElement<Integer>("10 mins", 10 * 60 * 1000));
        array.add(new ListElement<Integer>("15 mins", 15 * 60 * 1000));
        array.add(new ListElement<Integer>("20 mins", 20 * 60 * 1000));
        array.add(new ListElement<Integer>("25 mins", 25 * 60 * 1000));
        array.add(new ListElement<Integer>("30 mins", 30 * 60 * 1000));
        array.add(new ListElement<Integer>("40 mins", 40 * 60 * 1000));
        array.add(new ListElement<Integer>("50 mins", 50 * 60 * 1000));
        array.add(new ListElement<Integer>("60 mins", 60 * 60 * 1000));
        
        return array;
    }
    
    /**
     * Builds the background sound list in the order of the add calls; each Song gets a raw
     * resource id, a localized title and null as its third argument.
     */
    public static ArrayList<Song> getSongs(Context context) {
        ArrayList<Song> array = new ArrayList<Song>();
        
        // Id 0 marks the entry with no sound; it is the only entry that does not point at a raw
        // resource.
        array.add(new Song(0, context.getString(R.string.sound_song_none), null));
        array.add(new Song(R.raw.waterfall, context.getString(R.string.waterfall), null));
        array.add(new Song(R.raw.rainfrog, context.getString(R.string.sound_rain), null));
        array.add(new Song(R.raw.wind, context.getString(R.string.sound_wind), null));
        array.add(new Song(R.raw.whitenoise, context.getString(R.string.whitenoise), null));
        array.add(new Song(R.raw.crickets, context.getString(R.string.crickets), null));
        array.add(new Song(R.raw.thunderstorm, context.getString(R.string.sound_song_thunderstorm), null));
        array.add(new Song(R.raw.forest, context.getString(R.string.sound_song_forest), null));
        array.add(new Song(R.raw.ocean, context.getString(R.string.sound_song_ocean), null));
        array.add(new Song(R.raw.synthetic_atmosphere, context.getString(R.string.sound_syntetic_atmosphere), null));
        array.add(new Song(R.raw.chinese_flute, context.getString(R.string.sound_chinese_flute), null));
        array.add(new Song(R.raw.tibetan_bells, context.getString(R.string.sound_tibetan_bells), null));
        array.add(new Song(R.raw.angelic_sounds, context.getString(R.string.sound_angelic_sounds), null));
        array.add(new Song(R.raw.electric_atmosphere, context.getString(R.string.sound_electric_atmosphere), null));
        array.add(new Song(R.raw.harmony_of_sounds, context.getString(R.string.sound_harmony_of_sounds), null));
        array.add(new Song(R.raw.stream_in_the_woods, context.getString(R.string.sound_stream_in_the_woods), null));
        
        array.add(new Song(R.raw.the_temperature_of_the_air_on_the_bow_of_the_kaleetan,
            context.getString(R.string.the_temperature), null));
        array.add(new Song(R.raw.roses, context.getString(R.string.roses), null));
        array.add(new Song(R.raw.mozart_eine_kleine_nachtmusik_allegro, context.getString(R.string.mozart), null));
        array.add(new Song(R.raw.bach_brandenburg_allegro, context.getString(R.string.bach), null));
        array.add(new Song(R.raw.chopin_nocturne, context.getString(R.string.chopin_nocturne), null));
        
        return array;
    }
    
    /**
     * Returns three choices with values 50, 200 and 500, in ascending order of value, each labeled
     * from a string resource.
     */
    public static ArrayList<ListElement<Integer>> getColorTransitionElements(Context context) {
        ArrayList<ListElement<Integer>> array = new ArrayList<ListElement<Integer>>();
        
        array.add(new ListElement<Integer>(context.getString(R.string.color_transition_fast), 50));
        array.add(new ListElement<Integer>(context.getString(R.string.color_transition_normal), 200));
        array.add(new ListElement<Integer>(context.getString(R.string.color_transition_slow), 500));
        
        return array;
    }
    
    /**
     * Each call builds fresh instances, so per-instance state such as TvCombination's cached block
     * size is never shared between calls. The returned order comes from the add calls below.
     */
    public static List<Combination> getCombinations(Context context) {
        
        List<Combination> combinations = new ArrayList<Combination>();
        
        Combination fireworks = new FireworksCombination(context.getString(R.string.combination_fireworks_title),
            context.getString(R.string.combination_fireworks_description));
        
        Combination forest = new ForestCombination(context.getString(R.string.combination_forest_title),
            context.getString(R.string.combination_forest_description));
        
        Combination fire = new FireCombination(context.getString(R.string.combination_fire_title),
            context.getString(R.string.combination_fire_description));
        
        Combination ocean = new OceanCombination(context.getString(R.string.combination_ocean_title),
            context.getString(R.string.combination_ocean_description));
        
        // TvCombination fixes its block size on its first drawn frame, so this instance keeps the
        // size of the first canvas it draws on.
        Combination tv = new TvCombination(context.getString(R.string.combination_tv_title),
            context.getString(R.string.combination_tv_description));
        
        // Both storm entries use StormCombination and differ only in drawable, title, description,
        // thunder list and audio track; each receives its own freshly built thunder list.
        Combination fluteStorm = new StormCombination(R.drawable.flutestorm, context.getString(R.string.combination_flutestorm_title),
            context.getString(R.string.combination_flutestorm_description), StaticDataProvider.getFluteThunderList(),
            R.raw.flutestorm);
        
        Combination storm = new StormCombination(R.drawable.storm, context.getString(R.string.combination_storm_title),
            context.getString(R.string.combination_storm_description), StaticDataProvider.getThunderList(),
            R.raw.thunderstorm);
        
        Combination suggest = new SuggestCombination(context.getString(R.string.combination_suggest_title),
            context.getString(R.string.combination_suggest_description));
        
        Combination candle = new AnimationCombination(context.getString(R.string.animation_candle_title),
            context.getString(R.string.animation_candle_description));
        
        Combination sunset = new SunsetCombination(context.getString(R.string.combination_sunset_title),
            context.getString(R.string.combination_sunset_description));
        
        Combination sunrise = new SunriseCombination(context.getString(R.string.combination_sunrise_title),
            context.getString(R.string.combination_sunrise_description));
        
        // Eleven entries, starting with the two storm variants and ending with tv and suggest;
        // inserting or moving an add here shifts the position of every later entry.
        combinations.add(fluteStorm);
        combinations.add(storm);
        combinations.add(candle);
        combinations.add(sunset);
        combinations.add(sunrise);
        combinations.add(fireworks);
        combinations.add(forest);
        combinations.add(fire);
        combinations.add(ocean);
        combinations.add(tv);
        combinations.add(suggest);
        
        return combinations;
    }
    
    /**
     * Seven entries for the flute storm; each Thunder takes three integers, and the entries are
     * listed in ascending order of the second one.
     */
    public static List<Thunder> getFluteThunderList() {
        return new ArrayList<Thunder>(Arrays.asList(new Thunder(5, 4, 7), new Thunder(3, 16, 20), new Thunder(5, 43,
            46), new Thunder(2, 58, 59), new Thunder(5, 84, 88), new Thunder(3, 98, 103), new Thunder(2, 121, 122)));
    }
    
    /**
     * Nine entries, also ordered by the second integer; the list shares (5, 4, 7) and (2, 121,
     * 122) with the flute list and adds two entries after those, and (1, 58, 58) has equal second
     * and third values.
     */
    public static List<Thunder> getThunderList() {
        return new ArrayList<Thunder>(Arrays.asList(new Thunder(5, 4, 7), new Thunder(2, 16, 22), new Thunder(5, 43,
            48), new Thunder(1, 58, 58), new Thunder(3, 85, 88), new Thunder(3, 98, 102), new Thunder(2, 121, 122),
            new Thunder(5, 155, 157), new Thunder(4, 159, 161)));
    }
    
    /**
     * Fills the caller's BinauralSetting in place and returns that same object, so argument and
     * result are one instance. Every listed mood uses base frequency 300 and differs in color,
     * color name and offset; offsets run from 2 for SLEEPING to 45 for PROBLEM_SOLVING.
     */
    public static BinauralSetting getBinauralSettingsByMood(Mood value, Context context, BinauralSetting binSetting) {
        switch (value) {
        case CONCENTRATION:
            binSetting.setColor(Color.YELLOW);
            binSetting.setColorName(context.getString(R.string.binaural_color_yellow));
            binSetting.setBaseFreq(300);
            binSetting.setOffset(25);
            break;
        case MEDITATING:
            binSetting.setColor(Color.GREEN);
            binSetting.setColorName(context.getString(R.string.binaural_color_green));
            binSetting.setBaseFreq(300);
            binSetting.setOffset(5);
            
            break;
        case PROBLEM_SOLVING:
            binSetting.setColor(Color.RED);
            binSetting.setColorName(context.getString(R.string.binaural_color_red));
            binSetting.setBaseFreq(300);
            binSetting.setOffset(45);
            
            break;
        case SLEEPING:
            binSetting.setColor(Color.BLUE);
            binSetting.setColorName(context.getString(R.string.binaural_color_blue));
            binSetting.setBaseFreq(300);
            binSetting.setOffset(2);
            
            break;
        // RELAXATION shares green and its name with MEDITATING and is told apart only by its
        // offset, 7 instead of 5.
        case RELAXATION:
            binSetting.setColor(Color.GREEN);
            binSetting.setColorName(context.getString(R.string.binaural_color_green));
            binSetting.setBaseFreq(300);
            binSetting.setOffset(7);
            
            break;
        case REST:
            // Purple has no Color constant, so it is built from RGB components.
            binSetting.setColor(Color.rgb(160, 32, 240));
            binSetting.setColorName(context.getString(R.string.binaural_color_purple));
            binSetting.setBaseFreq(300);
            binSetting.setOffset(10);
            
            break;
        // Any Mood constant not listed above yields null and leaves the passed-in object
        // unchanged; a null mood makes the switch itself throw NullPointerException.
        default:
            binSetting = null;
        }
        
        return binSetting;
    }
    
}
