/*
 * Supplies Turkish text for the application: a positional table of interface and error messages
 * read by a short index, and a fixed list of 31 European countries with two-way maps between
 * Turkish country names and two-letter codes. The constructor fills the message array and builds
 * both maps, so every getter works right after construction. Message lookups depend only on array
 * position. The country maps depend on the two static arrays staying aligned index by index.
 */
package sv.jp.res.tr;

import java.util.Hashtable;

/**
 * Each instance holds its own message array and its own pair of maps, while the country name and
 * code arrays are static and shared by every instance.
 */
public class StringTable implements sv.jp.sys.i18n.LocalizedStrings
{
    /* These are my ctor methods ---------------------------------------------------------------------------> */
    public StringTable() {
        // The two init calls are independent of each other, because initMaps reads only the static
        // country arrays and never touches messages.
        initMessages();
        initMaps();
    }//StringTable


    /* These are my getters & setters ----------------------------------------------------------------------> */
    public final String getStringById(short idx) {
        // The short index is widened to int and used as a plain array position, so a negative
        // value or one at or past the array length throws ArrayIndexOutOfBoundsException. For
        // example, 0 gives "GPS Navigasy." and 4 gives "Ayarlar". Some texts repeat (for example,
        // "Rota planlama" sits at both 1 and 5), so callers must rely on the index, not on the
        // text.
        return messages[idx];
    }//getString

    public final String[] getKeys() {
        // Returns the static array itself rather than a copy, so its order is the same order used
        // to pair names with countryCodes.
        return countryNames;
    }

    public final String translate(String strKey) {
        // Maps a code to its Turkish name, for example "TR" to "Türkiye". The match is exact and
        // case-sensitive, so "tr" returns null, as does any code not in the table. A null key
        // makes Hashtable throw NullPointerException.
        return (String) countryNameByCode.get(strKey);
    }//translate

    public final String lookup(String strKey) {
        // The reverse direction: it needs the exact Turkish spelling, dotted capitals included, so
        // "Almanya" returns "DE" but "Almanya " with a trailing space returns null.
        return (String) countryCodeByName.get(strKey);
    }//lookup


    /* These are my inner-methods --------------------------------------------------------------------------> */
    public final void initMaps() {
        // The array length, 31, is only an initial capacity hint for each Hashtable; the tables
        // still grow if more entries were ever added.
        countryNameByCode = new Hashtable(countryNames.length);
        countryCodeByName = new Hashtable(countryNames.length);

        // The loop is bounded by countryNames alone, so countryCodes must be at least as long;
        // with both arrays at 31 entries, index 29 pairs "Türkiye" with "TR".
        for (int idx = 0; idx < countryNames.length; idx++) {
            // Hashtable.put replaces any earlier value under the same key, so a duplicated name or
            // code would silently keep only the last pair. Because initMaps is public, calling it
            // again swaps in freshly built maps.
            countryCodeByName.put(countryNames[idx], countryCodes[idx]);
            countryNameByCode.put(countryCodes[idx], countryNames[idx]);
        }

    }//initMaps


    /* These are my private members ------------------------------------------------------------------------> */
    private String[] messages;
    /**
     * Names are ordered alphabetically in Turkish, and position i must name the same country as
     * position i of countryCodes.
     */
    private static final String[] countryNames = {"Almanya", "Andora", "Avusturya", "Belçika", "Çek Cumhuriyeti", "Danimarka",
        "Estonya", "Finlandiya", "Fransa", "Hollanda", "İngiltere", "İspanya", "İsveç", "İsviçre", "İtalya", "Letonya", "Liechtenstein", "Litvanya", "Lüksemburg", "Macaristan", "Monaco",
        "Norveç", "Polonya", "Portekiz", "Romanya", "Rusya", "San Marino", "Slovakya", "Slovenya", "Türkiye", "Vatikan"};
    /**
     * Position here must match countryNames; inserting a code without inserting the matching name
     * at the same spot mispairs every later entry in both maps.
     */
    private static final String[] countryCodes = {"DE", "AD", "AT", "BE", "CZ", "DK", "EE", "FI", "FR", "NL", "GB", "ES", "SE", "CH", "IT", "LV", "LI", "LT", "LU", "HU", "MC", "NO", "PL", "PT", "RO", "RU", "SM", "SK", "SI", "TR", "VA"};
    /**
     * The tables are raw Hashtables, so translate and lookup cast each value back to String.
     */
    private Hashtable countryNameByCode, countryCodeByName;

    /* These are my private methods -----------------------------------------------------------------------> */
    private void initMessages() {
        // The position of each string is the contract with every caller of getStringById.
        // Inserting or removing an entry anywhere shifts the index of every later message, for
        // example every error text after it. New texts can safely go only at the end.
        messages = new String[]{"GPS Navigasy.", "Rota planlama", "Yön bulma", "Yol bilgisi", "Ayarlar", "Rota planlama", "Bir adres girin", "Listeden seç", "POI ara", "Kayıt seç", "Demoyu başlat", "Eve git", "Ev adresi yok", "Bu fonksiyonu kullanmak için, bir defa ev adresinizi girin:", "Adresi girin", "Ülke", "ZIP", "Şehir", "Sokak", "Kapı numarası", "Listeden seç", "Sık kullanıl.", "Liste boş", "Geçerli hedef", "Hedef yap", "Düzenle", "Ev ol. ayarla",
            "Farklı kaydet", "Isim değiştir", "Sil", "Tümünü sil", "Adres kaydedildi!", "Girişi sil?", "Listeyi sil?", "Maksimum giriş sayısı aşıldı.", "POI ara", "Kategori", "İsim / anahtar", "Konum", "Yakınında", "Diğer konum", "Ülke", "Po. Kodu (ops.)", "<Facultative>", "Şehir", "Kategori seçin", "Havaalanı", "Otopark", "Kumarhane", "Sinema", "Golf sahası", "Liman", "Otel", "Otel/Restoran/Bar", "Müze", "Park", "Kapalı garaj", "Kamu binası", "Restoran",
            "Spor merkezi", "Tren istasyonu", "Tiyatro", "Turistik yer", "Turist danışma", "Benzin istasyo.", "Arama sonuçları", "Kayıt seçin", "Kayıt bulunamadı", "Ayrıntı", "Uyarı", "Konum yok. Son geçerli konumu kullan?", "Veri alınıyor", "Adres doğrulanıyor", "Adresi seç", "Rota isteği", "Hedef", "Rota seçenekl.", "Nakil şekli", "Oto (hızlı)", "Oto (normal)", "Oto (yavaş)", "Kamyonet",
            "Kamyon", "Rota", "En kısa", "En hızlı", "Ücretli yol", "Kullan", "Kullanma", "Otoyol", "Trafik bilgisi", "Kullan", "Yoksay", "Rota indiriliy.", "Rota indiriliyor", "Sunucu Mesajı", "Rota planlama 1", "Hari. sıfırla 2", "Yol bilgisi 3", "Rota iste 4", "Görünüm değiştir 5", "Sürüş yönü 6", "Kuzey üstte 6", "Oto yaklaş. AÇIK 7", "Oto yaklaş. KAPALI 7", "Gündüz görünümü 8", "Gece görünümü 8", "Yön bulma ayarları 9", "Navigasyondan çık 0", "Tekrar dinle #", "Ses AÇIK *", "Ses KAPALI *", "Rota iste", "Yeni bir rota indirmek istiyor musunuz?", "Ok görünümü", "Harita görünümü", "Karışık görünüm", "Yol bilg. al", "Hedef", "enlem:", "boylam:", "Henüz hedef yok", "Sçnekl. değişti", "Hedefi değiştir. 1", "Nav. devam et 2", "Hedefi kaydet", "Rotayı değiştirilen rota seçenekleri ile indir?", "Rota listesi", "Geçerli konum", "Boylam", "Enlem", "Hız", "Kaydet", "Ayarlar", "Ekran",
            "Aydınlatma", "Her zaman AÇIK", "Ekonomik", "Birimler", "Kilometre", "Mil", "Saat görünümü", "Varış saati", "Yol süresi", "Yazıl. Sürümü", "Sürüm", "Ses", "Ses seviyesi", "Seviye", "Sessiz zamanı", "saniye", "GPS", "Geçerli cihaz", "Seçili GPS yok", "GPS seç", "Kablolu", "Dahili", "(GPS) Simülatör", "Şebeke", "İndirme", "Otomatik", "Her zam. sor", "Rehb. devam et?", "Sonraki hedef:", "Lütfen bekleyin", "Yükleniyor...", "GPS Navigasy.", "Geçerli lisan numarası yok", "Yeni bir lisans numarası girin veya şu adresi ziyaret edin www.NaviServ.example/MobileNavigation", "Çalıştırmak için lisans numarasını girin:", "Demo", "Lütfen trafik kurallarına uyunuz",
            "Lisans numar. yok", "Servisi test et", "Lisansı numarasını gir", "Satın al", "Test süreniz başlatıldı. NaviServ tarafından sunulan ücretsiz deneme sürümünü keyifle kullanabilirsiniz.", "Lisans numarası", "Servisi kullanmak için lisans numaranızı girin:", "Servisi satın almak için www.NaviServ.example/MobileNavigation adresinden kayıt olmalısınız.", "Demo aktif", "Demodan çıkmak istiyor musunuz?", "Seçenekler", "Hata",
            "Telefon diliniz desteklenmiyor.", ":", "Özel karakterler", "Feribotlar", "Seç", "Çıkış", "Geri", "Değiştir", "Devam", "Seçenek", "Bitti", "Kaydet ", "Bak", "İptal", "Ayrıntı", "Tamam", "Evet", "Hayır", "Yardım", "P0100: Bir iletişim hatası oluştu. İstek tamamlanamadı.", "P0110: Kontrol toplamı hatası oluştu. İstek tamamlanamadı.", "P0120: Zaman aşımı oluştu. İstek tamamlanamadı. Bu problem kötü bağlantı veya düşük bant genişliği nedeniyle oluşabilir.", "P0130: rota sunucusu şu anda aşırı dolu. Lütfen daha sonra tekrar deneyin!",
            "P0140: Rota sunucusu şu anda kullanılamıyor. Lütfen daha sonra tekrar deneyin!", "P0150: Bu isteğiniz zaten işleme alındı.", "P0160: Geçerli rota içeriğinizin süresi doldu. Lütfen hedefinizi tekrar belirleyin.", "P0200: Rota istemek için yetkiniz yok.", "P0210: Kimlik doğrulama sunucusu cevap vermiyor, bu nedenle kullanıcı verileriniz kontrol edilemiyor.", "P0220: Erişim verileriniz geçersiz. Servis sağlayıcınıza sorun.",
            "P0300: İsteğiniz bir iletim hatası ile karşılaştı. Lütfen tekrar deneyin. Eğer bu hata tekrar ederse, destek hattını arayın.", "P0310: Mevcut konumunuz bu rota sunucusunun servis alanı içinde değil.", "P0320: Hedefiniz mevcut haritalar tarafından kapsanan alanın dışında.", "P0330: Rota kaydedilemiyor. Lütfen kullanılabilir belleği kontrol edin.", "P0350: Navigasyon istemcinizin sürümü, rota sunucusunun sürümü ile eşleşmiyor. Lütfen destek hattını arayın.", "P0351: Navigasyon istemcinizin sürümü, rota sunucusunun sürümü ile eşleşmiyor. Lütfen destek hatını arayın.", "P0400: Kesin konumunuz belirlenemiyor. Aracınızı hareket ettirin ve isteği tekrarlayın.", "P0410: Başlangıç noktanız mevcut haritalar tarafından kapsanan alanın dışında veya servis alanında değil.",
            "P0500: Rota sunucusu şu anda kullanılamıyor. Lütfen daha sonra tekrar deneyin.", "P0510: Belirlenen hedef bulunamıyor.", "P0530: Hedef adresiniz tam olarak tanımlanamıyor. Lütfen hedefinizi daha açık bir şekilde belirtin.", "P0540: Lütfen kategoriyi daha açık bir şekilde belirtin. Eğer mümkünse, ülke ve isim veya yer adını veya posta kodunu girin.", "P0600: Rota sunucusu şu anda kullanılamıyor. Lütfen daha sonra tekrar deneyin.", "P0610: Verilerinize dayanarak bir rota hesaplanamıyor.",
            "P0620: Belirtilen hedef bulunamıyor.", "P0630: Rota isteğiniz mantıklı görünmüyor. Başlama noktası ve hedef aynı veya çok yakın.", "P0640: Rota kaydedilemiyor. Lütfen kullanılabilir belleği kontrol edin.", "P1000: Lisans numaranız geçersiz.", "P1002: Cihazınız servis için lisanslı değil.", "P1004: Sözleşmenizin süresi doldu. Lütfen uygulamayı kapatın ve tekrar açın ve yeni bir lisans numarası girin. Çevrimiçi satın almak için www.naviserv.example/mobilenavigation adresine gidin.", "P1005: İzin verilen rota sayısı aşıldı.", "P1006: İzin verilen rota sayısı aşıldı.",
            "P1007: Cihazınız zaten farklı bir lisans numarası ile kaydedilmiş.", "P1008: Cihazınız girilen lisans numarası ile kullanılmamalıdır.", "P1099: Kullanıcı verileri şu anda kontrol edilemiyor. Eğer bu hata tekrar ederse, lütfen danışma hattını arayın.", "P1100: Bilinmeyen ev adresi", "P1101: Geçersiz ev adresi", "P3000: Hesap bilinmiyor", "P3001: Hesap geçerli fakat cihazın Kimliği geçersiz", "P3002: Hesap engellendi", "P3100: Yetersiz kredi",
            "JP001: GPS bağlantı hatası. Telefonunuzu yeniden başlatın.", "JP002: GPS bağlantı hatası GPS cihazınızı kontrol edin.", "JP003: Internet bağlantısı kurulamadı. Şu anda alış zayıf olabilir. Lütfen ayrıca bağlantı ayarlarını da kontrol edin.", "JP004: Lisans numaranız geçersiz.", "JP005: Koridordan çıkmak üzeresiniz.", "Bilinmeyen hata.", "Navig. duraklat", "Rehberliği bitir", "Navigas. çık",
            "P1001: Lisans numaranız bloke edilmiş.", "P1003: Cihazınız bloke edilmiş.", "P1009: Bu seçeneği istemek için yetkiniz yok.",
            "MN2200"};
    }//initMessages


}//class
