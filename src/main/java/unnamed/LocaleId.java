/*
 * Language and optional country pair that parses two- or five-character strings and compares by
 * value. An empty country is normalized to null, so that equals and toString treat "no country"
 * the same way.
 */
package unnamed;

public final class LocaleId
{
    public String language;
    public String country;

    // #ctor LocaleId(java.lang.String,java.lang.String)
    public LocaleId(String language, String country)
    {
        if (language == null)
            throw new IllegalArgumentException("language must not be null");
        this.language = language;
        this.country = country;
        if (this.country != null && this.country.length() == 0)
            this.country = null;
    } // #endctor LocaleId(java.lang.String,java.lang.String)

    // #smtd parseLocale(java.lang.String)
    public static final LocaleId parseLocale(String stringValue)
    {
        String country = null;
        switch (stringValue.length())
        {
            // Falls through into case 2 to take the language as well; for example, "en-US" gives
            // en and US, and "en" gives en with no country. The separator character is not
            // checked.
            case 5:
                country = stringValue.substring(3, 5);
            case 2:
                String language = stringValue.substring(0, 2);

                return new LocaleId(language, country);
        }

        // Any other length, including an empty string, is rejected.
        throw new IllegalArgumentException(new StringBuffer()
            .append("Invalid locale string: ").append(stringValue)
            .toString());
    } // #endsmtd parseLocale(java.lang.String)

    // #mtd equals(java.lang.Object)
    public final boolean equals(Object that)
    {
        if (this == that)
            return true;
        if (that == null)
            return false;
        // Only exact LocaleId instances compare equal, and the language must match with case taken
        // into account.
        if (that.getClass() == LocaleId.class)
        {
            LocaleId other = (LocaleId)that;
            if (!this.language.equals(other.language))
                return false;
            if (this.country == null)
                return other.country == null;
            return this.country.equals(other.country);
        }
        return false;
    } // #endmtd equals(java.lang.Object)

    // #mtd hashCode()
    public final int hashCode()
    {
        int hash = this.language.hashCode();
        if (this.country != null)
            hash = hash * 31 + this.country.hashCode();
        return hash;
    } // #endmtd hashCode()

    // #mtd toString()
    public final String toString()
    {
        if (this.country == null)
            return this.language;
        // Always joins with '-', so "en_US" parses and prints back as "en-US".
        return new StringBuffer()
            .append(this.language)
            .append('-')
            .append(this.country)
            .toString();
    } // #endmtd toString()
}
