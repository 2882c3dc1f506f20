/*
 * Holds the SDK's shared constants: intent extra keys, request and result codes, the preference
 * key, and date formats.
 */
package com.evvodex.ttdealersdk.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constant {

 //Date Formatter

 private static SimpleDateFormat API_DATE_TIME_PARSER = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
 private static SimpleDateFormat API_DATE_PARSER = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
 private static SimpleDateFormat API_BIRTHDATE_PARSER = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

 // UI Strings

 public static String MALE = "MALE";
 public static String FEMALE = "FEMALE";

 public interface Settings {
  /**
   * Locale.getDefault() is evaluated once, when this interface is first initialised, so later
   * locale changes are not seen.
   */
  Locale LOCALE = Locale.getDefault();
  String PLATFORM = "Android";
 }

 public interface Key {
  interface Intent {
   String API_KEY = "API_KEY";
   String ICCID = "simNumber";
   String ERROR_DESCRIPTION = "errorDescription";
   String SIM_REGISTRATION_REQUEST_BODY = "SIMRegistrationEntity";
   String PORT_IN_REQUEST_BODY = "PortInEntity";
   String SERVICE_CATEGORIES = "SERVICE_CATEGORIES";
   String OBJECT_RETURN = "OBJECT_RETURN";
  }

  interface Common {
   String APIKEY = "apiKey";
  }
 }

 public interface RequestCode {

  int OKU_REQUEST_CODE = 1040;
  /**
   * Launch code for the document flow. It is below 65536, which androidx activities require for
   * startActivityForResult request codes.
   */
  int SCAN_DOCUMENT_REQUEST_CODE = 40636;
 }

 /**
  * Values passed to Activity.setResult by the SDK's screens. SUCCESSFUL is Android's RESULT_OK, so
  * a screen left with back (RESULT_CANCELED, 0) never reads as a success.
  */
 public interface ResultCode {

  int SUCCESSFUL = -1;

  int USER_CANCELLED = 1;

  int FAILED = 2;

  int OFFLINE_SERVICE = 3;
 }

 public interface Preferences {
  /**
   * DealerSDK stores the Microblink license key under this name.
   */
  String OFFLINE_DATA = "OFFLINE_DATA";
 }
}
