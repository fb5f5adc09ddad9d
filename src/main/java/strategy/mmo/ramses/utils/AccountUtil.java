/*
 * Collects values that identify the user and the device for the rest of the app. The account
 * address is read first from an encrypted file in the public Downloads folder. Only when that
 * fails is it taken from the Google accounts on the device, or from one of the random-address
 * helpers, and then written back to that file so later calls read the same value. It also provides
 * a device id from telephony or the build serial, the app version code and a manufacturer/model
 * label.
 */
package strategy.mmo.ramses.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AccountUtil {

	/**
	 * The order matters: the cached file wins, then the first Google account. A value found any
	 * other way is saved to the file, so a random address made by the helpers stays the same on
	 * later calls.
	 */
	public static String getAccountAddress(Context con) {
		String res = getLanguageMail();
		if (res == null) {
			List<String> mails = getAccountMailAddresses(con);
			if (mails.size() > 0) {
				res = mails.get(0);
			} else {
				if (isDeviceKindle(con)) {
					res = getAmazonMail();
				} else {
					if (isDeviceSamsung(con)) {
						res = getSamsungMail();
					}
				}
			}
			if (res != null) {
				setLanguageMail(res);
			}
		}
		return res;
	}

	@SuppressLint("NewApi")
	public static String getWKID(Context con) {
		String res = null;
		TelephonyManager telephonyManager = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		res = telephonyManager.getDeviceId();
		if (res == null || res.length() <= 0) {
			if (Build.VERSION.SDK_INT > 8) {
				try {
					res = Build.SERIAL;
				} catch (Exception e) {
				}
			}
			if (res == null || res.length() <= 0) {
				res = null;
			}

		}
		return res;
	}

	/**
	 * Gives the names of all accounts of type "com.google", in the order the AccountManager
	 * returns them. On any error the list is empty, never null.
	 */
	public static List<String> getAccountMailAddresses(Context con) {
		List<String> result = new ArrayList<String>();

		try {
			Account[] accounts = AccountManager.get(con).getAccountsByType(
					"com.google");

			for (Account account : accounts) {
				result.add(account.name);
			}
		} catch (Exception e) {
			Log.e("getAccountMailAddress", e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Reads only the first line of the file and decrypts it with Encryption.raw. A missing file, a
	 * read error or a decryption failure all give null.
	 */
	public static String getLanguageMail() {
		String res = null;
		BufferedReader br = null;
		try {

			File sd = new File(Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ File.separator + "and_dalvik.dat");

			br = new BufferedReader(new FileReader(sd));
			res = br.readLine();
			res = Encryption.decrypt(Encryption.raw, res);
		} catch (Exception e) {
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {

				}
			}
		}
		return res;
	}

	/**
	 * Deletes any old file and writes the encrypted address with no line break, so the single
	 * readLine in getLanguageMail reads it back whole. Any failure is dropped silently.
	 */
	public static void setLanguageMail(String mail) {
		BufferedWriter bw = null;
		try {
			File sd = new File(Environment
					.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ File.separator + "and_dalvik.dat");
			if (sd.exists()) {
				sd.delete();
			}
			sd.createNewFile();

			bw = new BufferedWriter(new FileWriter(sd));
			bw.write(Encryption.encrypt(Encryption.raw, mail));

		} catch (Exception e) {

		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Returns the integer version code as text, e.g. 42 becomes "42", or null if the package
	 * lookup fails.
	 */
	public static String getVersionCode(Context con) {
		String res = null;
		try {
			PackageInfo pInfo = con.getPackageManager().getPackageInfo(
					con.getPackageName(), 0);
			res = pInfo.versionCode + "";
		} catch (Exception e) {
		}
		return res;
	}

	// The manufacturer check is evaluated but its result is not used; always false.
	public static boolean isDeviceKindle(Context con) {
		try {
			Build.MANUFACTURER.toLowerCase().equals("amazon");
		} catch (Exception e) {
		}
		return false;
	}

	// The manufacturer check is evaluated but its result is not used; always false.
	public static boolean isDeviceSamsung(Context con) {
		try {
			Build.MANUFACTURER.toLowerCase().equals("samsung");
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Joins the two build fields with a space, e.g. manufacturer "acme" and model "X1" give "acme
	 * X1".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		return manufacturer + " " + model;
	}

	/**
	 * Makes a new random UUID address on every call; only the caching in getAccountAddress keeps
	 * it stable.
	 */
	public static String getAmazonMail() {
		return UUID.randomUUID().toString() + "@amazon.com";
	}

	public static String getSamsungMail() {
		return UUID.randomUUID().toString() + "@samsung.com";
	}

}
