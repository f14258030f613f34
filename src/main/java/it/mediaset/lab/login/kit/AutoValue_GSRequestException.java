/*
 * Carries either a failed API response or an SDK error as an Exception. Each
 * GSRequestException.create overload fills one field and leaves the other null. equals and
 * hashCode use only these two fields, so the message and stack trace play no part. No message or
 * cause is handed to Exception.
 */
package it.mediaset.lab.login.kit;

import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;

final class AutoValue_GSRequestException extends GSRequestException {

  private final GigyaApiResponse response;
  private final GigyaError error;

  AutoValue_GSRequestException(
      GigyaApiResponse response,
      GigyaError error) {
    this.response = response;
    this.error = error;
  }

  @Override
  GigyaApiResponse response() {
    return response;
  }

  @Override
  GigyaError error() {
    return error;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GSRequestException) {
      GSRequestException that = (GSRequestException) o;
      // Both fields must match, with null matching null; since one field is always null from the
      // factories, this effectively compares the set one.
      return (this.response == null ? that.response() == null : this.response.equals(that.response()))
          && (this.error == null ? that.error() == null : this.error.equals(that.error()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (response == null) ? 0 : this.response.hashCode();
    h *= 1000003;
    h ^= (error == null) ? 0 : this.error.hashCode();
    return h;
  }

}
