/*
 * Finds the listed Malaysian area nearest to a stored GPS position and records that area's state,
 * its name and a zone number for it. The caller puts the position in current_latitude and
 * current_longitude, then calls get_nearest, then reads getZone or the two name fields.
 * get_nearest measures the great-circle distance from the position to every row of a fixed table
 * with distance_between and keeps the closest row. It removes any "~n" suffix from the winning
 * name and passes the state and that name to Zone.getZone. The results stay in instance fields
 * until the next successful search, so each instance holds one position and one answer.
 */
package com.aldeto.isolat;

public class ZoneGPS {
	/**
	 * State names used as the first column of each table row; the chosen one is stored in
	 * negeri_kawasan and passed to Zone.getZone, so the text must match what that lookup expects.
	 */
	private static final String JH = "JOHOR";
	private static final String KD = "KEDAH";
	private static final String KT = "KELANTAN";
	private static final String KL = "KUALA LUMPUR";
	private static final String LB = "LABUAN";
	private static final String ML = "MELAKA";
	private static final String NS = "NEGERI SEMBILAN";
	private static final String PH = "PAHANG";
	private static final String PJ = "PUTRAJAYA";
	private static final String PL = "PERLIS";
	private static final String PP = "PULAU PINANG";
	private static final String PR = "PERAK";
	private static final String SB = "SABAH";
	private static final String SL = "SELANGOR";
	private static final String SR = "SARAWAK";
	private static final String TG = "TERENGGANU";
	/**
	 * Position in decimal degrees that get_nearest measures from. Nothing in this class assigns
	 * them, so until they are set they are 0.0 and the search runs from 0°,0°.
	 */
	double current_latitude, current_longitude;
	/**
	 * Result of the last successful get_nearest: the state of the nearest row. It stays null until
	 * a search completes.
	 */
	String negeri_kawasan=null;
	/**
	 * Area name of the nearest row with any "~n" suffix removed; null before the first completed
	 * search.
	 */
	String kawasan_terhampir=null;
	/**
	 * Zone number from the last lookup; getZone returns 0 until a search reaches the Zone call.
	 */
	int zone=0;
	/**
	 * Helper whose getZone(state, area) maps the chosen pair to the zone number stored above.
	 */
	Zone z=new Zone();
	
	
	/** Method ini untuk ambil nilai zon **/
	public int getZone() {
		// Returns the stored value only and starts no search, so get_nearest must run after the
		// coordinates are set.
		return zone;
	}

	/** Method ini untuk dapatkan koordinat kawasan yang paling dekat
	 *  dengan koordinat current (lat,lng) 
	 * **/
	void get_nearest() {
		// These stay null if no row beats the running minimum, for example when a coordinate is
		// NaN and every comparison is false.
		String negeri=null;
		String kawasan=null;
		// Running minimum of this call. The starting 9999999 km is far above any distance on the
		// Earth, so the first row always wins the first comparison.
		double nearest=9999999;
		
		// Each row holds state, area, latitude and longitude as strings. Rows named "NAME~n" are
		// extra points for one area, so a single area can be matched at several places. The same
		// area name can appear under two states with identical coordinates, as TERUSAN does under
		// SABAH and SARAWAK.
		String senarai_kawasan[][] = {

				// NEGERI, KAWASAN, LATITUDE, LONGITUDE
				{ JH, "PULAU AUR", "2.45", "104.517" },
				{ JH, "PULAU PEMANGGIL", "2.58333" , "104.333" },
				{ JH, "JOHOR BAHRU", "1.46550", "103.75800" },
				{ JH, "KOTA TINGGI", "1.73810", "103.90000" },
				{ JH, "KULAI", "1.65464" , "103.60401" },
				{ JH, "LAYANG-LAYANG", "1.81316" , "103.46858" },
				{ JH, "MERSING", "2.43120" , "103.84000" },
				{ JH, "BENUT", "1.64710" , "103.25900" },
				{ JH, "KLUANG", "2.02510" , "103.33300" },
				{ JH, "PONTIAN", "1.49212" , "103.39141" },
				{ JH, "BATU PAHAT", "1.85480", "102.93300" },
				{ JH, "LEDANG", "2.34437" , "102.59111" },
				{ JH, "MUAR", "2.04420", "102.56900" },
				{ JH, "SEGAMAT", "2.51480", "102.81600" },
				{ JH, "GEMAS", "2.58001" , "102.63394" },
				{ JH, "TANGKAK", "2.26730" , "102.54500" },
				{ KD, "KOTA SETAR", "6.11215" , "100.35900" },
				{ KD, "KUBANG PASU", "6.35913" , "100.41797" },
				{ KD, "POKOK SENA", "6.17055" , "100.51900" },
				{ KD, "KUALA MUDA~1", "5.59272" , "100.38263" },
				{ KD, "KUALA MUDA~2", "5.57403" , "100.44462" },
				{ KD, "PENDANG~1", "5.99516" , "100.47900" },
				{ KD, "PENDANG~2", "5.79958" , "100.45442" },
				{ KD, "YAN~1", "5.79050" , "100.39400" },
				{ KD, "YAN~2", "5.78377" , "100.43533" },
				{ KD, "YAN~3", "5.80803" , "100.43137" },
				{ KD, "PADANG TERAP", "6.24734" , "100.77100" },
				{ KD, "SIK", "5.83105" , "100.75278" },
				{ KD, "BALING", "5.67806" , "100.91800" },
				{ KD, "BANDAR BAHARU~1", "5.12938" , "100.49908" },
				{ KD, "BANDAR BAHARU~2", "5.13979" , "100.50645" },
				{ KD, "KULIM~1", "5.36818" , "100.52727" },
				{ KD, "KULIM~2", "5.43555" , "100.52976" },
				{ KD, "LANGKAWI", "6.35453" , "99.85229" },
				{ KD, "GUNUNG JERAI", "5.79817" , "100.43544" },
				{ KT, "BACHOK", "6.06667" , "102.40000" },
				{ KT, "KOTA BHARU", "6.10732" , "102.24699" },
				{ KT, "KUALA KRAI", "5.53130" , "102.19900" },
				{ KT, "MACHANG", "5.76407" , "102.21400" },
				{ KT, "PASIR MAS", "6.04934" , "102.14000" },
				{ KT, "PASIR PUTEH", "5.83333" , "102.40000" },
				{ KT, "TANAH MERAH", "5.80000" , "102.15000" },
				{ KT, "TUMPAT", "6.19776" , "102.17100" },
				{ KT, "GUA MUSANG - BERTAM", "5.14429" , "102.04793" },
				{ KT, "MUKIM CHIKU", "4.97636" , "102.20681" },
				{ KT, "GUA MUSANG - GALAS", "4.87167" , "101.95887" },
				{ KT, "JELI", "5.70595" , "101.84816" },
				{ KL, "KUALA LUMPUR", "3.14309" , "101.68700" },
				{ LB, "LABUAN", "5.33333", "115.2" },
				{ ML, "ALOR GAJAH", "2.38040" , "102.20900" },
				{ ML, "BANDAR MELAKA", "2.19220" , "102.25587" },
				{ ML, "JASIN", "2.30960" , "102.428" },
				{ ML, "MASJID TANAH", "2.35850" , "102.103" },
				{ ML, "MERLIMAU", "2.14490" , "102.425" },
				{ ML, "NYALAS", "2.43380" , "102.471" },
				{ NS, "JEMPOL", "2.89446" , "102.41279" },
				{ NS, "TAMPIN", "2.4701" , "102.23" },
				{ NS, "PORT DICKSON", "2.5228", "101.796" },
				{ NS, "SEREMBAN~1", "2.72970" , "101.938" },
				{ NS, "SEREMBAN~2", "2.82079" , "101.83397" },
				{ NS, "SEREMBAN~3", "2.73321" , "101.76248" },
				{ NS, "SEREMBAN~4", "2.75258" , "101.75959" },
				{ NS, "SEREMBAN~5", "2.78076" , "101.76004" },
				{ NS, "SEREMBAN~6", "2.80848" , "101.76168" },
				{ NS, "SEREMBAN~7", "2.84537" , "101.76783" },
				{ NS, "SEREMBAN~8", "2.68021" , "101.75847" },
				{ NS, "KUALA PILAH", "2.7389" , "102.249" },
				{ NS, "JELEBU", "3.01845" , "102.09053" },
				{ NS, "REMBAU", "2.5897" , "102.091" },
				{ PH, "PULAU TIOMAN", "2.7972" , "104.166" },
				{ PH, "KUANTAN", "3.81947" , "103.3218" },
				{ PH, "PEKAN", "3.48360" , "103.4" },
				{ PH, "ROMPIN", "2.70830" , "102.505" },
				{ PH, "MUADZAM SHAH", "3.06270" , "103.089" },
				{ PH, "MARAN", "3.58600" , "102.773" },
				{ PH, "CHENOR", "3.49264" , "102.58665" },
				{ PH, "TEMERLOH", "3.45486" , "102.41305" },
				{ PH, "BERA", "3.27007" , "102.45133" },
				{ PH, "JERANTUT", "3.9360" , "102.363" },
				{ PH, "BENTONG", "3.52378" , "101.90678" },
				{ PH, "RAUB", "3.7899" , "101.857" },
				{ PH, "KUALA LIPIS", "4.18420" , "102.047" },
				{ PH, "GENTING SEMPAH", "3.35" , "101.783" },
				{ PH, "JANDA BAIK", "3.33417" , "101.84702" },
				{ PH, "BUKIT TINGGI", "3.39426" , "101.83792" },
				{ PH, "BUKIT FRASER", "3.70459" , "101.74279" },
				{ PH, "GENTING HIGLANDS", "3.42513" , "101.79221" },
				{ PH, "CAMERON HIGLANDS", "4.479" , "101.3874" },
				{ PR, "TAPAH", "4.18333" , "101.267" },
				{ PR, "SLIM RIVER", "3.83333", "101.4" },
				{ PR, "TANJUNG MALIM", "3.68676" , "101.53179" },
				{ PR, "IPOH", "4.58410" , "101.083" },
				{ PR, "BATU GAJAH", "4.46916" , "101.041" },
				{ PR, "KAMPAR", "4.3" , "101.15" },
				{ PR, "SG. SIPUT", "4.82834" , "101.07031" },
				{ PR, "KUALA KANGSAR~1", "4.79010" , "100.87680" },
				{ PR, "KUALA KANGSAR~2", "4.85989" , "100.87988" },
				{ PR, "PENGKALAN HULU", "5.70896" , "101.00601" },
				{ PR, "GRIK", "5.43165" , "101.12659" },
				{ PR, "LENGGONG", "5.10348" , "100.97049" },
				{ PR, "TEMENGOR", "5.33333" , "101.367" },
				{ PR, "BELUM", "5.54329" , "101.34125" },
				{ PR, "TELUK INTAN", "4.0259" , "101.021" },
				{ PR, "BAGAN DATOH", "3.98333" , "100.783" },
				{ PR, "KG. GAJAH", "4.18499" , "100.94565" },
				{ PR, "SRI ISKANDAR", "4.36433" , "100.97324" },
				{ PR, "BERUAS", "4.5" , "100.783" },
				{ PR, "PARIT", "4.48113" , "100.91192" },
				{ PR, "LUMUT", "4.2323" , "100.63" },
				{ PR, "SETIAWAN", "4.23061" , "100.70006" },
				{ PR, "PULAU PANGKOR", "4.2311" , "100.56" },
				{ PR, "SELAMA", "5.2236" , "100.693" },
				{ PR, "TAIPING", "4.85879" , "100.76882" },
				{ PR, "BAGAN SERAI", "5.0108" , "100.541" },
				{ PR, "PARIT BUNTAR~1", "5.13199" , "100.48985" },
				{ PR, "PARIT BUNTAR~2", "5.13105" , "100.48346" },
				{ PR, "PARIT BUNTAR~3", "5.12983" , "100.47275" },
				{ PR, "PARIT BUNTAR~4", "5.12729" , "100.49525" },
				{ PR, "BUKIT LARUT", "4.86453" , "100.79330" },
				{ PL, "ARAU", "6.43269" , "100.269" },
				{ PL, "KANGAR", "6.4414" , "100.199" },
				{ PL, "PADANG BESAR", "6.6623", "100.314" },
				{ PP, "PULAU PINANG~1", "5.37677" , "100.258" },
				{ PP, "PULAU PINANG~2", "5.36979" , "100.51969" },
				{ PP, "PULAU PINANG~3", "5.13334" , "100.48957" },
				{ PP, "PULAU PINANG~4", "5.55543" , "100.44159" },
				{ PP, "PULAU PINANG~5", "5.13235" , "100.48286" },
				{ PP, "PULAU PINANG~6", "5.13127" , "100.47206" },
				{ PP, "PULAU PINANG~7", "5.14451" , "100.49675" },
				{ PP, "PULAU PINANG~8", "5.206" , "100.50352" },
				{ PP, "PULAU PINANG~9", "5.43567" , "100.52417" },
				{ PJ, "PUTRAJAYA", "2.91667" , "101.7" },
				{ SB, "SANDAKAN", "5.8402" , "118.118" },
				{ SB, "BUKIT GARAM", "5.48868" , "117.83379" },
				{ SB, "SAMAWANG", "5.88997" , "117.80357" },
				{ SB, "TEMANGGONG", "5.40274" , "118.6598" },
				{ SB, "SUKAU", "5.51365" , "118.28004" },
				{ SB, "KOTA KINABATANGAN", "5.61703" , "117.80036" },
				{ SB, "PINANGAH", "5.2104" , "116.835" },
				{ SB, "TERUSAN", "6.3475" , "117.63615" },
				{ SB, "BELURAN", "5.8956" , "117.556" },
				{ SB, "KUAMUT", "5.2244" , "117.494" },
				{ SB, "TELUPID", "5.62634" , "117.12623" },
				{ SB, "JAMBONGAN", "6.66157" , "117.43136" },
				{ SB, "PAITAN", "6.40257" , "117.4" },
				{ SB, "LAHAD DATU", "5.0268" , "118.327" },
				{ SB, "KUNAK", "4.66128" , "118.2204" },
				{ SB, "SILABUKAN", "5.04885" , "118.35931" },
				{ SB, "TUNGKU", "5.0186" , "118.887" },
				{ SB, "SAHABAT", "5.06228" , "118.91444" },
				{ SB, "SEMPORNA", "4.48178" , "118.611" },
				{ SB, "TAMBISAN", "5.4401" , "119.109" },
				{ SB, "TAWAU", "4.2498" , "117.887" },
				{ SB, "BALUNG", "4.40515" , "118.04814" },
				{ SB, "MEROTAI", "4.4222" , "117.772" },
				{ SB, "KALABAKAN", "4.41667" , "117.483" },
				{ SB, "PULAU SEBATIK", "4.21447" , "117.7197" },
				{ SB, "KUDAT", "6.8837" , "116.848" },
				{ SB, "KOTA MARUDU", "6.41667" , "116.75" },
				{ SB, "PITAS", "6.72779" , "117.058" },
				{ SB, "PULAU BANGGI", "7.28333" , "117.2" },
				{ SB, "MATUNGGONG", "6.75332" , "116.72657" },
				{ SB, "GUNUNG KINABALU", "6.07454" , "116.56272" },
				{ SB, "PAPAR", "5.73333" , "115.933" },
				{ SB, "RANAU", "5.9538" , "116.664" },
				{ SB, "KOTA BELUD", "6.351" , "116.43" },
				{ SB, "TUARAN", "6.1774" , "116.231" },
				{ SB, "PENAMPANG", "5.92196" , "116.08859" },
				{ SB, "KOTA KINABALU", "5.9749" , "116.072" },
				{ SB, "TAMPARULI", "6.13804" , "116.27365" },
				{ SB, "PUTATAN", "5.89648" , "116.05409" },
				{ SB, "PENSIANGAN", "4.55" , "116.317" },
				{ SB, "KENINGAU", "5.3378" , "116.16" },
				{ SB, "TAMBUNAN", "5.66667" , "116.367" },
				{ SB, "NABAWAN", "5.0885" , "116.448" },
				{ SB, "SOOK", "5.15242" , "116.30398" },
				{ SB, "SEPULUT", "4.69214" , "116.49429" },
				{ SB, "SIPITANG", "5.08333" , "115.55" },
				{ SB, "MEMBAKUT", "5.4748" , "115.803" },
				{ SB, "BEAUFORT", "5.3473" , "115.745" },
				{ SB, "KUALA PENYU", "5.5714" , "115.598" },
				{ SB, "WESTON", "5.21667" , "115.617" },
				{ SB, "TENOM", "5.13333" , "115.95" },
				{ SB, "LONG PA SIA", "4.4054" , "115.726" },
				{ SB, "MENUMBOK", "5.30941" , "115.36485" },
				{ SR, "LIMBANG", "4.75" , "115" },
				{ SR, "SUNDAR", "4.9" , "115.2" },
				{ SR, "TERUSAN", "6.3475" , "117.63615" },
				{ SR, "LAWAS", "4.8604" , "115.409" },
				{ SR, "NIAH", "3.86667" , "113.733" },
				{ SR, "BELAGA", "2.7" , "113.783" },
				{ SR, "SIBUTI", "4.04401" , "113.79534" },
				{ SR, "MIRI", "4.40045" , "113.99163" },
				{ SR, "BEKENU", "4.05392" , "113.844" },
				{ SR, "MARUDI", "4.18266" , "114.32959" },
				{ SR, "SONG", "2.01667" , "112.55" },
				{ SR, "BALINGIAN", "2.93125" , "112.54011" },
				{ SR, "SEBAUH", "3.11667" , "113.267" },
				{ SR, "BINTULU", "3.1896" , "113.06928" },
				{ SR, "TATAU", "2.88333" , "112.85" },
				{ SR, "KAPIT", "2.01667" , "112.933" },
				{ SR, "IGAN", "2.81667" , "111.717" },
				{ SR, "KANOWIT", "2.09136" , "112.15514" },
				{ SR, "SIBU", "2.3" , "111.817" },
				{ SR, "DALAT", "2.41667" , "112.083" },
				{ SR, "OYA", "2.86667" , "111.883" },
				{ SR, "BELAWAI", "2.23333" , "111.217" },
				{ SR, "MATU", "2.68333" , "111.533" },
				{ SR, "DARO", "2.51667" , "111.433" },
				{ SR, "SARIKEI", "2.11667" , "111.517" },
				{ SR, "JULAU", "1.83333" , "111.75" },
				{ SR, "BINTANGOR", "2.16938" , "111.63536" },
				{ SR, "RAJANG", "2.15" , "111.25" },
				{ SR, "KABONG", "1.89091" , "111.15054" },
				{ SR, "LINGGA", "1.35" , "111.167" },
				{ SR, "SRI AMAN", "1.25" , "111.417" },
				{ SR, "ENGKELILI", "1.13997" , "111.66497" },
				{ SR, "BETONG", "1.41475" , "111.52177" },
				{ SR, "SPAOH", "1.45" , "111.467" },
				{ SR, "PUSA", "1.62277" , "111.29329" },
				{ SR, "SARATOK", "1.73333" , "111.333" },
				{ SR, "ROBAN", "1.89093" , "111.30874" },
				{ SR, "DEBAK", "1.56491" , "111.42601" },
				{ SR, "SAMARAHAN", "1.47537" , "110.48111" },
				{ SR, "SIMUNJAN", "1.38333" , "110.75" },
				{ SR, "SERIAN", "1.16667" , "110.567" },
				{ SR, "SEBUYAU", "1.51667" , "110.933" },
				{ SR, "MELUDAM", "1.65673" , "111.04132" },
				{ SR, "KUCHING", "1.53797" , "110.34504" },
				{ SR, "BAU", "1.33333" , "110.167" },
				{ SR, "LUNDU", "1.66667" , "109.85" },
				{ SR, "SEMATAN", "1.8" , "109.767" },
				{ SR, "ZON KHAS", "4.95242" , "115.53037" },
				{ SL, "GOMBAK", "3.2495" , "101.71924" },
				{ SL, "HULU SELANGOR~1", "3.54492" , "101.62205" },
				{ SL, "HULU SELANGOR~2", "3.67005" , "101.52619" },
				{ SL, "RAWANG", "3.3213" , "101.577" },
				{ SL, "HULU LANGAT", "3.1137" , "101.814" },
				{ SL, "SEPANG~1", "2.6931" , "101.75" },
				{ SL, "SEPANG~2", "2.80431" , "101.67704" },
				{ SL, "SEPANG~3", "2.6635" , "101.73046" },
				{ SL, "SEPANG~4", "2.74249" , "101.73115" },
				{ SL, "SEPANG~5", "2.77978" , "101.74781" },
				{ SL, "SEPANG~6", "2.80698" , "101.74756" },
				{ SL, "SEPANG~7", "2.84425" , "101.73857" },
				{ SL, "PETALING", "3.09054" , "101.61722" },
				{ SL, "SHAH ALAM", "3.08507" , "101.533" },
				{ SL, "SABAK BERNAM", "3.7698" , "100.988" },
				{ SL, "KUALA SELANGOR", "3.34316" , "101.28958" },
				{ SL, "KLANG~1", "3.03333" , "101.45" },
				{ SL, "KLANG~2", "3.12986" , "101.37785" },
				{ SL, "KUALA LANGAT", "2.75" , "101.5" },
				{ TG, "KUALA TERENGGANU", "5.3302" , "103.141" },
				{ TG, "MARANG", "5.2056" , "103.206" },
				{ TG, "BESUT", "5.76523" , "102.57656" },
				{ TG, "SETIU", "5.55008" , "102.736" },
				{ TG, "HULU TERENGGANU", "5.08093" , "103.00875" },
				{ TG, "KEMAMAN", "4.22998" , "103.41078" },
				{ TG, "DUNGUN", "4.775", "103.416" }
				
				};	
		
		 // A single try covers parsing, the search and the result assignments. Any exception, such
		 // as a malformed number or a null kawasan after a NaN position, ends the method quietly.
		 // Whatever had not been assigned yet keeps its value from the previous call.
		 try{
		for (int n = 0; n < senarai_kawasan.length; n++) {
			
			// The table is parsed again on every call. Double.valueOf throws NumberFormatException
			// on a malformed entry, and that ends the whole search inside the try.
			double des_latitude = Double.valueOf( senarai_kawasan[n][2] );
			double des_longitude = Double.valueOf( senarai_kawasan[n][3] );
			// Distances come back already rounded down to 0.01 km, so rows closer together than
			// that can produce equal values.
			double distance=distance_between(current_latitude, current_longitude, des_latitude, des_longitude);
			// The strict less-than keeps the earliest row on a tie. For TERUSAN the SABAH row
			// comes before the SARAWAK row with the same coordinates, so a position there reports
			// SABAH.
			if (distance<nearest) {
				nearest=distance;
				negeri=senarai_kawasan[n][0];
				kawasan=senarai_kawasan[n][1];
			}
			
		}
		
		// Buang akhiran "~n" untuk dapatkan nama kawasan sebenar
		String[] kawasan_terdekat=kawasan.split("~");
		
		// The state and name are assigned before the Zone call. If getZone throws, these two
		// fields are already updated while zone keeps its previous value.
		negeri_kawasan=negeri;
		// Element 0 is the text before the first "~", so "SEPANG~3" becomes "SEPANG". A name with
		// no "~" comes back whole, and all eight SEPANG rows are reported under one name.
		kawasan_terhampir=kawasan_terdekat[0];
		// The lookup gets the suffix-free name. Every "~n" variant of an area therefore maps
		// through the same state and name pair.
		zone=z.getZone(negeri, kawasan_terhampir);
		
		}
		 catch (Exception e) {
		} 
		
	}
	
	
	/** Method ini untuk dapatkan jarak antara dua koordinat**/
	double distance_between(double lat1, double lon1, double lat2, double lon2) {
	    // Mean Earth radius in kilometres; the result is in the same unit.
	    double R = 6371; // km
	    // Converts the differences in latitude and longitude to radians, because Math.sin and
	    // Math.cos work in radians.
	    double dLat = (lat2-lat1) * Math.PI / 180;
	    double dLon = (lon2-lon1) * Math.PI / 180;
	    // The two latitudes in radians are needed for the cosine terms, which shrink longitude
	    // differences away from the equator.
	    double la1 = lat1 * Math.PI / 180;
	    double la2 = lat2 * Math.PI / 180;

	    // Haversine term: sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2). For one degree of
	    // latitude and no change in longitude, a = sin²(0.0087266) ≈ 7.615e-5.
	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	            Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(la1) * Math.cos(la2); 
	    
	    // Central angle in radians. The atan2 form keeps precision for short distances. Continuing
	    // the example, c ≈ 0.0174533.
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    double d = R * c * 1000/1000;
	    // Rounds the distance down to hundredths of a kilometre. For the one-degree example, d ≈
	    // 111.195, so floor(11119.5)/100 gives 111.19 km.
	    return Math.floor(d * 100) / 100;
	  }
}
