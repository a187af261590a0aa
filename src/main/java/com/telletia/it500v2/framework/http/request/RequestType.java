/*
 * Names the operation of each HttpRequest subclass, passed in through the super constructor.
 */
package com.telletia.it500v2.framework.http.request;

public enum RequestType {
    LOGIN, FORGOT_PWD, REGISTER_USER, ACTIVATE_USER, UPDATE_USER_INFO, GET_DEVICE_LIST_TYPE, GET_FULL_DEVICE_LIST, GET_DEVICE, UPDATE_DEVICE, REMOVE_DEVICE, ADD_DEVICE, DEVICE_UPDATER
}
