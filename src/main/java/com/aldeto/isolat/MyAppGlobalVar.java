/*
 * Keeps app-wide state in static fields on the Application subclass, so any screen can read and
 * write the chosen state and area, the prayer times, the mosque list, the download flags and the
 * download folder. It also holds fixed lists of state names and of each state's areas. Android
 * runs Application.onCreate before it creates activities, services or receivers. That onCreate
 * fills the singleton, the error string and the download folder, which stay null until then.
 * getKawasan turns a state name from listNegeri into that state's area list.
 */
package com.aldeto.isolat;

import android.app.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;

/**
 * Every field is static, so values last across screens only while the process lives and are lost
 * when it is killed.
 */
public class MyAppGlobalVar extends Application {

    /**
     * Name of the SharedPreferences file; NadaPeringatanSeekBar opens it with MODE_PRIVATE to
     * store its reminder settings.
     */
    public static final String PREFS_NAME = "iSolat";

    //Global Var
    public static String kawasan;
    public static String negeri;

    /**
     * Fixed at eight slots, all null until filled; writing at index 8 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] wakSolat = new String[8];
    /**
     * Starts null rather than empty, so readers must check it before iterating.
     */
    public  static ArrayList<SenaraiMasjid>senMasjid;

    /**
     * Each of these Joda-Time values starts null and stays so until code assigns it.
     */
    public static DateTime timeImsak;
    public static DateTime timeDhuha;
    public static DateTime timeSyuruk;
    public static DateTime timeImsakEsok;
    public static DateTime timeSubuh;
    public static DateTime timeZohor;
    public static DateTime timeAsar;
    public static DateTime timeMaghrib;
    public static DateTime timeIsyak;
    public static DateTime tukarTarikh;

    public static String tukarTarikhMly;

    public static String ErrorTiadaWaktuSolat;  //Initialized in onCreate

    /**
     * Holds only a path: nothing in this class creates the directory, so code that writes there
     * must make sure it exists first.
     */
    public static File DownloadFolder;

    /**
     * Boxed Booleans rather than primitives; each has an initializer so none starts null, but if
     * one is set to null, testing it in an if would throw NullPointerException on unboxing.
     */
    public static Boolean tiadaWaktuSolat = true;
    public static Boolean showBtnSenyap = false;
    public static Boolean Senyap = false;
    public static Boolean Downloading = false;
    public static Boolean DownloadError = false;
    public static Boolean stopLocationSearch = true;

    public static String tmp_negeri;
    public static String tmp_kawasan;

    /**
     * getInstance returns null until onCreate below has run.
     */
    private static MyAppGlobalVar singleton;
    public static MyAppGlobalVar getInstance(){
        return singleton;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // Assigned straight after super.onCreate, so getInstance works for any code that runs
        // after this method.
        singleton = this;

        // getString needs a live Context, so this string is filled here rather than in a static
        // initializer. The download folder below is the parent of getFilesDir, the app's private
        // data directory, plus /iSolat, so it sits beside the files folder rather than inside it.
        ErrorTiadaWaktuSolat = getString(R.string.error1);

        //Get Download Path
        DownloadFolder = new File(getApplicationContext().getFilesDir().getParentFile().getPath() + "/iSolat");
    }

    // List Negeri
    static ArrayList<String> listNegeri = new ArrayList<>(Arrays.asList(
            "JOHOR",
            "KEDAH",
            "KELANTAN" ,
            "KUALA LUMPUR" ,
            "LABUAN" ,
            "MELAKA" ,
            "NEGERI SEMBILAN" ,
            "PAHANG" ,
            "PERAK" ,
            "PERLIS" ,
            "PULAU PINANG" ,
            "PUTRAJAYA" ,
            "SABAH" ,
            "SARAWAK" ,
            "SELANGOR" ,
            "TERENGGANU"));

    //List Kawasan JHR
    static ArrayList<String> listKawasanJHR = new ArrayList<>(Arrays.asList(
            "BATU PAHAT",
            "BENUT",
            "GEMAS",
            "JOHOR BAHRU",
            "KLUANG",
            "KOTA TINGGI",
            "KULAI",
            "LAYANG-LAYANG",
            "LEDANG",
            "MERSING",
            "MUAR",
            "PONTIAN",
            "PULAU AUR",
            "PULAU PEMANGGIL",
            "SEGAMAT",
            "TANGKAK"));

    //List Kawasan KDH
    static ArrayList<String> listKawasanKDH = new ArrayList<>(Arrays.asList(
            "BALING",
            "BANDAR BAHARU",
            "KOTA SETAR",
            "KUALA MUDA",
            "KUBANG PASU",
            "KULIM",
            "LANGKAWI",
            "PADANG TERAP",
            "PENDANG",
            "POKOK SENA",
            "GUNUNG JERAI",
            "SIK",
            "YAN"));

    //List Kawasan KLN
    static ArrayList<String> listKawasanKLN = new ArrayList<>(Arrays.asList(
            "BACHOK",
            "GUA MUSANG - BERTAM",
            "GUA MUSANG - GALAS",
            "JELI",
            "KOTA BHARU",
            "KUALA KRAI",
            "LOJING",
            "MACHANG",
            "MUKIM CHIKU",
            "PASIR MAS",
            "PASIR PUTEH",
            "TANAH MERAH",
            "TUMPAT"));

    //List Kawasan KUL
    static ArrayList<String> listKawasanKUL = new ArrayList<>(Arrays.asList(
            "KUALA LUMPUR"));

    //List Kawasan LBU
    static ArrayList<String> listKawasanLBU = new ArrayList<>(Arrays.asList(
            "LABUAN"));

    //List Kawasan MLK
    static ArrayList<String> listKawasanMLK = new ArrayList<>(Arrays.asList(
            "ALOR GAJAH",
            "BANDAR MELAKA",
            "JASIN",
            "MASJID TANAH",
            "MERLIMAU",
            "NYALAS"));

    //List Kawasan NSB
    static ArrayList<String> listKawasanNSB = new ArrayList<>(Arrays.asList(
            "JELEBU",
            "JEMPOL",
            "KUALA PILAH",
            "PORT DICKSON",
            "REMBAU",
            "SEREMBAN",
            "TAMPIN"));

    //List Kawasan PHG
    static ArrayList<String> listKawasanPHG = new ArrayList<>(Arrays.asList(
            "BENTONG",
            "BERA",
            "BUKIT FRASER",
            "BUKIT TINGGI",
            "CAMERON HIGLANDS",
            "CHENOR",
            "GENTING HIGLANDS",
            "GENTING SEMPAH",
            "JANDA BAIK",
            "JENGKA",
            "JERANTUT",
            "KUALA LIPIS",
            "KUANTAN",
            "MARAN",
            "MUADZAM SHAH",
            "PEKAN",
            "PULAU TIOMAN",
            "RAUB",
            "ROMPIN",
            "TEMERLOH"));

    //List Kawasan PRK
    static ArrayList<String> listKawasanPRK = new ArrayList<>(Arrays.asList(

            "BAGAN DATOH",
            "BAGAN SERAI",
            "BATU GAJAH",
            "BELUM",
            "BERUAS",
            "BUKIT LARUT",
            "GRIK",
            "IPOH",
            "KAMPAR",
            "KG. GAJAH",
            "KUALA KANGSAR",
            "LENGGONG",
            "LUMUT",
            "PARIT",
            "PARIT BUNTAR",
            "PENGKALAN HULU",
            "PULAU PANGKOR",
            "SELAMA",
            "SETIAWAN",
            "SG. SIPUT",
            "SLIM RIVER",
            "SRI ISKANDAR",
            "TAIPING",
            "TANJUNG MALIM",
            "TAPAH",
            "TELUK INTAN",
            "TEMENGOR"));

    //List Kawasan PRL
    static ArrayList<String> listKawasanPRL = new ArrayList<>(Arrays.asList(
            "ARAU",
            "KANGAR",
            "PADANG BESAR"));

    //List Kawasan PNG
    static ArrayList<String> listKawasanPNG = new ArrayList<>(Arrays.asList(
            "PULAU PINANG"));

    //List Kawasan PTR
    static ArrayList<String> listKawasanPTR = new ArrayList<>(Arrays.asList(
            "PUTRAJAYA"));

    //List Kawasan SBH
    static ArrayList<String> listKawasanSBH = new ArrayList<>(Arrays.asList(
            "BALUNG",
            "BUKIT GARAM",
            "BEAUFORT",
            "BELURAN",
            "GUNUNG KINABALU",
            "JAMBONGAN",
            "KALABAKAN",
            "KENINGAU",
            "KOTA BELUD",
            "KOTA KINABALU",
            "KOTA KINABATANGAN",
            "KOTA MARUDU",
            "KUALA PENYU",
            "KUAMUT",
            "KUDAT",
            "KUNAK",
            "LAHAD DATU",
            "LONG PA SIA",
            "MATUNGGONG",
            "MEMBAKUT",
            "MENUMBOK",
            "MEROTAI",
            "NABAWAN",
            "PAITAN",
            "PAPAR",
            "PENAMPANG",
            "PENSIANGAN",
            "PINANGAH",
            "PITAS",
            "PULAU BANGGI",
            "PULAU SEBATIK",
            "PUTATAN",
            "RANAU",
            "SAHABAT",
            "SAMAWANG",
            "SANDAKAN",
            "SEMPORNA",
            "SEPULUT",
            "SILABUKAN",
            "SIPITANG",
            "SOOK",
            "SUKAU",
            "TAMBISAN",
            "TAMBUNAN",
            "TAMPARULI",
            "TAWAU",
            "TELUPID",
            "TEMANGGONG",
            "TENOM",
            "TERUSAN",
            "TUARAN",
            "TUNGKU",
            "WESTON"));

    //List Kawasan SRK
    static ArrayList<String> listKawasanSRK = new ArrayList<>(Arrays.asList(
            "BAU",
            "BEKENU",
            "BELAGA",
            "BELAWAI",
            "BALINGIAN",
            "BETONG",
            "BINTULU",
            "BINTANGOR",
            "DALAT",
            "DARO",
            "DEBAK",
            "ENGKELILI",
            "IGAN",
            "JULAU",
            "KABONG",
            "KANOWIT",
            "KAPIT",
            "KUCHING",
            "LAWAS",
            "LIMBANG",
            "LINGGA",
            "LUBOK ANTU",
            "LUNDU",
            "MARUDI",
            "MATU",
            "MELUDAM",
            "MIRI",
            "MUKAH",
            "NIAH",
            "OYA",
            "PANDAN",
            "PUSA",
            "RAJANG",
            "ROBAN",
            "SAMARAHAN",
            "SARATOK",
            "SARIKEI",
            "SEBAUH",
            "SEBUYAU",
            "SEMATAN",
            "SERIAN",
            "SIBU",
            "SIBUTI",
            "SIMUNJAN",
            "SUAI",
            "SONG",
            "SPAOH",
            "SRI AMAN",
            "SUNDAR",
            "TANJUNG MANIS",
            "TATAU",
            "TERUSAN",
            "ZON KHAS"));

    //List Kawasan SLG
    static ArrayList<String> listKawasanSLG = new ArrayList<>(Arrays.asList(
            "GOMBAK",
            "HULU LANGAT",
            "HULU SELANGOR",
            "KLANG",
            "KUALA LANGAT",
            "KUALA SELANGOR",
            "PETALING",
            "RAWANG",
            "SABAK BERNAM",
            "SEPANG",
            "SHAH ALAM"));

    //List Kawasan TRG
    static ArrayList<String> listKawasanTRG = new ArrayList<>(Arrays.asList(
            "BESUT",
            "DUNGUN",
            "HULU TERENGGANU",
            "KEMAMAN",
            "KUALA TERENGGANU",
            "MARANG",
            "SETIU"));


    /**
     * dapatkan senarai kawasan
     * @param negeri
     * @return city_options | senarai kawasan.
     */
    public static ArrayList<String> getKawasan(String negeri){

        // A null or unmatched negeri falls through every branch and returns this fresh empty list;
        // equals is called on the literal, so null does not throw. Matching is exact and
        // case-sensitive, e.g. "Johor" gives an empty list while "JOHOR" gives the 16 Johor areas.
        ArrayList<String> city_options = new ArrayList<>();
        if("JOHOR".equals(negeri)){
            // Returns the shared static list itself, not a copy, so a caller that adds to, removes
            // from or sorts it changes what every later call sees.
            city_options = listKawasanJHR;
        } else if ("KEDAH".equals(negeri)){
            city_options = listKawasanKDH;
        } else if ("KELANTAN".equals(negeri)){
            city_options = listKawasanKLN;
        } else if ("KUALA LUMPUR".equals(negeri)){
            city_options = listKawasanKUL;
        } else if ("LABUAN".equals(negeri)){
            city_options = listKawasanLBU;
        } else if ("MELAKA".equals(negeri)){
            city_options = listKawasanMLK;
        } else if ("NEGERI SEMBILAN".equals(negeri)){
            city_options = listKawasanNSB;
        } else if ("PAHANG".equals(negeri)){
            city_options = listKawasanPHG;
        } else if ("PERAK".equals(negeri)){
            city_options = listKawasanPRK;
        } else if ("PERLIS".equals(negeri)){
            city_options = listKawasanPRL;
        } else if ("PULAU PINANG".equals(negeri)){
            city_options = listKawasanPNG;
        } else if ("PUTRAJAYA".equals(negeri)){
            city_options = listKawasanPTR;
        } else if ("SABAH".equals(negeri)){
            city_options = listKawasanSBH;
        } else if ("SARAWAK".equals(negeri)){
            city_options = listKawasanSRK;
        } else if ("SELANGOR".equals(negeri)){
            city_options = listKawasanSLG;
        } else if ("TERENGGANU".equals(negeri)){
            city_options = listKawasanTRG;
        }
        // Each of the 16 names in listNegeri has a branch above, so a value taken from that list
        // never gets the empty result.
        return city_options;
    }

}
