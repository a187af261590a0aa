package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.account.response.ReturnCodeResponse;

    /**
     * This class represents update-device-configuration response.
     * <p>
     * This class represents the JSON response coming from update-device-configuration API when
     * there is no error.
     * </p>
     */

    public class UpdateApplicationConfigurationResponse extends ReturnCodeResponse {

        /**
         * Adds no state of its own. Each constructor only forwards its arguments to
         * ReturnCodeResponse, which holds the return code and message.
         */
        private static final long serialVersionUID = -4941290740418084118L;

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse()}
         */
        public UpdateApplicationConfigurationResponse() {
            super();
        }

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse(int, String)}
         */
        public UpdateApplicationConfigurationResponse(final int serverRetCode, final String exceptionMsg) {
            // Carries the server return code together with its message.
            super(serverRetCode, exceptionMsg);
        }

        /**
         * {@link ReturnCodeResponse#ReturnCodeResponse(int)}
         */
        public UpdateApplicationConfigurationResponse(final int serverRetCode) {
            super(serverRetCode);
        }

}
