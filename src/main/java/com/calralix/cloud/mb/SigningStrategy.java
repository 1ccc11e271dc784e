package com.calralix.cloud.mb;

import java.io.Serializable;

import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;

/**
 * Modifies an HTTP request (i.e. adds signature).
 */
interface SigningStrategy extends Serializable {

  /**
   * Sign the HTTP request
   */
  public String writeSignature(String signature, HttpRequest request,
      HttpParameters requestParameters);

}
