/*
 * Copies user account attributes from a name-to-value map into a new UserDetail, using one setter
 * per UserAtr key. Keys absent from the map leave the matching field null, and extra keys are
 * ignored.
 */
package com.telletia.parser;

import com.telletia.attribute.UserAtr;
import com.telletia.dao.UserDetail;

import java.util.HashMap;

/**
 * This class is responsible for creating POJO class objects using Attributes.
 */
public class SalusUserParser {
    /**
     * To extract UserDetail object from map object.
     *
     * @param userMap UserMap value.
     * @return Object of UserDetail.
     */
    public static UserDetail extractUser(HashMap<String, String> userMap) {
        // The map must not be null, because each get below would then throw NullPointerException.
        UserDetail userDetail = new UserDetail();
        userDetail.setUserId(userMap.get(UserAtr.USER_ID));
        userDetail.setFullName(userMap.get(UserAtr.FULL_NAME));
        userDetail.setEmailAddres(userMap.get(UserAtr.EMAIL_ADDRESS));
        userDetail.setAddressDetails(userMap.get(UserAtr.ADDRESS));
        userDetail.setCityName(userMap.get(UserAtr.CITY));
        userDetail.setCountryName(userMap.get(UserAtr.COUNTRY));
        userDetail.setCustomerType(userMap.get(UserAtr.CUSTOMER_TYPE));
        userDetail.setPostalCode(userMap.get(UserAtr.POSTAL_CODE));

        // Registration, terms, privacy and marketing values are stored as raw strings, with no
        // parsing or defaults.
        userDetail.setRegistration_steps(userMap.get(UserAtr.REG_STEP));
        userDetail.setRegDate(userMap.get(UserAtr.REG_DATE));
        userDetail.setTerms(userMap.get(UserAtr.TERMS));
        userDetail.setTermsDate(userMap.get(UserAtr.TERMS_DATE));

        userDetail.setPrivacyDate(userMap.get(UserAtr.PRIVACY_DATE));
        userDetail.setMarketing(userMap.get(UserAtr.MARKETING));

        return userDetail;
    }
}
