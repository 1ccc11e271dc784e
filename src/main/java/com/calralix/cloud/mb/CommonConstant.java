package com.calralix.cloud.mb;

/**
 * Constants shared by the connections.
 */
class CommonConstant {
	/**
	 * The HTTP method of a request.
	 */
	enum ConnectType {
		/**
		 * toString gives these names, which are sent as the HTTP method.
		 */
		GET, POST, PUT, DELETE
	}
}
