package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

    /**
     * This class represents response for unregisterDevice API.
     * <p>
     * This class represents the JSON response coming from unregisterDevice API when
     * there is no error.
     * </p>
     */
    public class UnregisterDeviceResponse extends ReturnCodeResponse {

        /**
         * Adds no state of its own. All return code and message handling lives in
         * ReturnCodeResponse.
         */
        private static final long serialVersionUID = 4882791837357593195L;

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse()}
         */
        public UnregisterDeviceResponse() {
            super();
        }

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse(int, String)}
         */
        public UnregisterDeviceResponse(final int serverRetCode, final String exceptionMsg) {
            // Carries the server return code together with its message. The single-argument form
            // carries the code alone.
            super(serverRetCode, exceptionMsg);
        }

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse(int)}
         */
        public UnregisterDeviceResponse(final int serverRetCode) {
            super(serverRetCode);
        }

}
