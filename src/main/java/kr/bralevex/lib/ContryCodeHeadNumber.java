package kr.bralevex.lib;

import java.util.HashMap;

/**
 * Maps an upper-case ISO 3166 country code, as the SIM reports it, to its international dialing
 * prefix without the "+". An unknown code gives "".
 */
public class ContryCodeHeadNumber {
	private HashMap<String, String> mCodes = new HashMap<String, String>();

	public ContryCodeHeadNumber() {
		mCodes.put("KR", "82");
		mCodes.put("US", "1");
		mCodes.put("CA", "1");
		mCodes.put("JP", "81");
		mCodes.put("CN", "86");
		mCodes.put("HK", "852");
		mCodes.put("TW", "886");
		mCodes.put("VN", "84");
		mCodes.put("PH", "63");
		mCodes.put("GB", "44");
	}

	public String getContryPhoneNumber(String countryIso) {
		String number = mCodes.get(countryIso);
		return number == null ? "" : number;
	}
}
