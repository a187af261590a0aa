/*
 * Static checks on user-entered text: email shape, password strength, username characters, message
 * and push length limits, and mobile length. A separate extractor collects the text that follows a
 * marker string in each whitespace-separated word. The two length checks both call isContainsUrl,
 * and the extractor keeps its result in the shared static list.
 */
package com.telletia.utility;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Different Text Utility
 */
@SuppressWarnings("unused")
public class ValidationTextUtils {
    /**
     * Replaced by a fresh list at the start of each atTwitterUsername call, and that same object
     * is returned, so a caller's list is the one held here until the next call.
     */
    static ArrayList<String> substr;

    /**
     * Relies on Android's built-in EMAIL_ADDRESS pattern, and returns false for null instead of
     * matching.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static boolean isEmailValid(String email) {
        String expression = ".+@.+\\..+";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * The given expression is compiled case-insensitively on every call, and the whole target must
     * match, not just part of it.
     */
    public static boolean isValidRegex(String target, String regularExpression) {
        Pattern emailRegex = Pattern.compile(regularExpression,
                Pattern.CASE_INSENSITIVE);
        return emailRegex.matcher(target).matches();
    }

    /**
     * Requires a length of 8 to 30 inclusive and at least one ASCII uppercase letter, lowercase
     * letter and digit; "Abcdefg1" passes, while "abcdefg1" fails the uppercase check.
     */
    public static boolean isPasswordValid(final String password) {
        if (TextUtils.isEmpty(password) || password == null) {
            return false;
        } else {
            if (password.length() < 8 || password.length() > 30) {
                return false;
            } else if (!Pattern.matches("^.*[A-Z]+.*$", password)) {
                return false;
            } else if (!Pattern.matches("^.*[a-z]+.*$", password)) {
                return false;
            } else if (!Pattern.matches("^.*[0-9]+.*$", password)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Trimming first means leading and trailing spaces are ignored, and an all-space name trims to
     * empty and fails because the pattern needs at least one character.
     */
    public static boolean isUsernameValid(final String username) {

        if ((username.trim().matches("[a-zA-Z0-9_!.?*()'+ ]+")))
            return true;
        else
            return false;
    }
    public static ArrayList<String> atTwitterUsername(String target,String forMatchStr) {
        substr = new ArrayList<String>();
        if(!isEmpty(target)){
            Pattern spaceRegex = Pattern.compile("\\s+");
            if(spaceRegex.matcher(target).find()){
                String[] words = target.split("\\s+");
                for(String word: words ){
                    int position  = word.indexOf(forMatchStr);
                    if(position!=-1){
                        substr.add(word.substring(position+forMatchStr.length()));
                    }
                }
            } else{
                int position  = target.indexOf(forMatchStr);
                if(position!=-1){
                    substr.add(target.substring(position+forMatchStr.length()));
                }
            }
        }
        return substr;
    }

    public static boolean isEmpty(String target){
        return target == null || target.length() == 0;
    }

    /**
     * A plain case-sensitive substring test, so "https" counts but "HTTP" does not.
     */
    public static boolean isContainsUrl(String target){
        boolean result = false;
        if(target.contains("http") || target.contains("ftp") ){
            result = true;
        }
        return result;
    }

    /**
     * Allows 140 characters, or 120 when isContainsUrl is true; a 130-character text containing
     * "http" fails, and the same length without it passes.
     */
    public static boolean isMessateValid(String target){
        boolean result = false;
        if(target.length()<=140){
            if(isContainsUrl(target)){
                if(target.length()<=120){
                    result = true;
                }
            } else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Both branches stay within the same 120-character limit, so whether the text contains a URL
     * does not change the result.
     */
    public static boolean isPushValid(String target){
        boolean result = false;
        if(target.length()<=120){
            if(isContainsUrl(target)){
                if(target.length()<=120){
                    result = true;
                }
            } else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Counts characters only, 6 to 13 inclusive, without checking that they are digits; "abcdef"
     * passes.
     */
    public static boolean isValidMobile(String mobile) {
        return mobile.length() >= 6 && mobile.length() <= 13 ;
    }
}
