package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

    /**
     * This class represents update-device-configuration response.
     * <p>
     * This class represents the JSON response coming from update-device-configuration API when
     * there is no error.
     * </p>
     */

    public class UpdateDeviceResponse extends ReturnCodeResponse {

        /**
         * Adds no state of its own. Return code handling lives in ReturnCodeResponse.
         */
        private static final long serialVersionUID = -4941290740418084118L;

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse()}
         */
        public UpdateDeviceResponse() {
            super();
        }

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse(int, String)}
         */
        public UpdateDeviceResponse(final int serverRetCode, final String exceptionMsg) {
            // Carries the server return code together with its message. The single-argument form
            // carries the code alone.
            super(serverRetCode, exceptionMsg);
        }

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse(int)}
         */
        public UpdateDeviceResponse(final int serverRetCode) {
            super(serverRetCode);
        }

}
