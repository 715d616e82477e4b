/*
 * Holds a language code and an optional country code, parsed from strings such as "en" or "en-US",
 * compared by value and printed back as language-country.
 */
package sv.jp.sys.i18n;

/**
 * Represents a locale
 * 
 */

public final class Locale {
	
	public static final Locale parse(String src) {
		
		// An unset microedition.locale gives null, which findLocale answers with null (first locale).
		if(src == null) return null;
		
		// Only lengths 2 and 5 are accepted; for "en_GB" the character at index 2 is skipped,
		// giving language en and country GB, printed as en-GB.
		switch(src.length()){
			case 2:{
				return new Locale(src.substring(0, 2), null);
			}
			
			case 5:{
				return new Locale(src.substring(0, 2), src.substring(3, 5));
			}
		}
		
		throw new IllegalArgumentException("Invalid locale string: " + src);
	}
	
	private String language;
	private String country;
	
	public Locale(String language, String country) {
		if(language == null) {
			throw new IllegalArgumentException("language must not be null");
		}
		
		this.language = language;
		this.country = country;
		
		// An empty country is stored as null, so equals and toString treat it the same as no
		// country.
		if(this.country != null && this.country.length() == 0){
			this.country = null;
		}
	}
	
	public final String getLanguage() {
		return language;
	}
	
	public final String getCountry() {
		return country;
	}

	public final boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null || o.getClass() != Locale.class) {
			return false;
		}
		Locale l = (Locale) o;
		if(language.equals(l.language)) {
			if(country == null) {
				return l.country == null;
			}
			else {
				return country.equals(l.country);
			}
		}
		return false;
	}
	
	public final String toString() {
		if(country == null){
			return language;
		}else{
			return language + '-' + country;	
		}
	}
}
