/*
 * Declares the saved-state operations that PrefManger fulfils: session flags, tokens, language,
 * cached user, display options, calendar event ids and schedule filters.
 */
package com.fenleren.domain.gateways.preferencesGateways;

import com.fenleren.entities.models.UserModel;

/**
 * The saved state of the app.
 */
public interface PrefMangerImplementer {
    boolean getLandingStatus();

    void setLandingStatus(boolean value);

    boolean getUserLogged();

    /**
     * In PrefManger, setting true also clears visitor mode.
     */
    void setUserLooged(boolean value);

    boolean isInVisitorMode();

    void setInVisitorMode();

    /**
     * Empty string, not null, when none is stored.
     */
    String getFireBaseToken();

    void setFireBaseToken(String token);

    /** Made once and kept. */
    String getDeviceIndentifer();

    String getSystemLanguage();

    void setSystemLanguage(String language);

    String getApiToken();

    void saveApiToken(String token);

    UserModel loadUserData();

    void saveUserData(UserModel user);

    /**
     * Text in yyyy-MM-dd HH:mm:ss form.
     */
    String getLastDataBaseUpdate();

    void setLastDataBaseUpdate(String date);

    boolean isDarkMode();

    void changeDarkMode(boolean checked);

    boolean is24Hour();

    void change24Hour(boolean checked);

    boolean isEventToCalendar(int eventId);

    void addEventToCalendar(int eventId);

    /**
     * Empty array when no filter is saved.
     */
    int[] getFilterSpecial();

    void setFilterSpecial(int[] value);

    /**
     * Returns -1 when unset, as does getFilterBlock.
     */
    int getFilterTable();

    void setFilterTable(int value);

    int getFilterBlock();

    void setFilterBlock(int value);
}
