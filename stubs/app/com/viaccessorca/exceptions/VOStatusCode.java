// Stand-in for the ViaccessOrca SDK (not served): the status codes its exceptions carry.
package com.viaccessorca.exceptions;

public enum VOStatusCode {
    SUCCESS,
    ERROR_GENERIC,
    ERROR_NETWORK,
    ERROR_DRM_CONTENT_NOT_RECOGNIZED,
    ERROR_DRM_LICENSE_REFUSED
}
