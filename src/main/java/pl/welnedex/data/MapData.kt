/*
 * Defines the record for one point of interest and a hard-coded catalogue of such points. MapData
 * implements the clustering library's ClusterItem, so a cluster manager can read each record's
 * position and title straight from it. Each record also carries a MapCategory, whose entry holds a
 * marker drawable id. mapItems builds each record in turn, appends it to a local list and returns
 * that list. No state is shared between calls: each call creates a new list of new records, and
 * the records are immutable.
 */
package pl.welnedex.data

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * Arguments are positional, and longitude comes before latitude, so entries pass the value near 18
 * ahead of the value near 50. Empty strings mark an absent address, phone or extra info. otherInfo
 * may hold several lines joined by \n. googleMapUrl is a separate link and is not derived from the
 * coordinates.
 */
data class MapData(
    val id: Int,
    val name: String,
    val address: String,
    val category: MapCategory,
    val longitude: Double,
    val latitude: Double,
    val url: String,
    val phone: String,
    val otherInfo: String,
    val googleMapUrl: String
) : ClusterItem {

    /**
     * LatLng takes latitude first, so the fields are swapped back here. For id 1, longitude
     * 18.147590 and latitude 50.313552 give LatLng(50.313552, 18.147590). Swapped constructor
     * arguments in an entry would move its marker rather than fail, because both numbers are valid
     * degrees.
     */
    override fun getPosition(): LatLng = LatLng(latitude, longitude)

    /**
     * The place name doubles as the cluster item's title.
     */
    override fun getTitle(): String = name

    /**
     * Always empty, so the item offers no secondary text. Address and contact details are kept
     * only in the MapData fields.
     */
    override fun getSnippet(): String = ""
}

/**
 * Builds 20 entries: 8 Tourist, 1 Sport and 11 AccomodationAndCatering. Ids are unique but not
 * contiguous (1–9, 11, then 15–24), so an entry's id is not its list index. The list keeps the
 * order of the add calls.
 */
fun mapItems(): List<MapData> {
    // Mutable only inside this function; the declared return type exposes it as a read-only List.
    val list = mutableListOf<MapData>()

    // dębowa
    var item = MapData(
        1,
        "Akwen Dębowa",
        "Akwen Dębowa",
        MapCategory.Tourist,
        18.147590,
        50.313552,
        "https://welnedex.pl/obiekty/akwen-debowa/",
        "",
        "",
        "https://www.google.com/maps/place/D%C4%99bowa/@50.3144797,18.1385479,14.99z/data=!4m5!3m4!1s0x4711126b904aecd1:0xa5a82bdb5432ce5d!8m2!3d50.3127699!4d18.1477108"
    )
    // add stores the current object. Reassigning item later only rebinds the local variable, so
    // the record already in the list keeps its values.
    list.add(item)

    // The only Sport entry; its address is empty.
    item = MapData(
        2,
        "Stadion wielofunkcyjny Reńska Wieś",
        "",
        MapCategory.Sport,
        18.125112,
        50.310250,
        "https://welnedex.pl/obiekty/stadion-wielofunkcyjny-renska-wies/",
        "",
        "",
        "https://www.google.com/maps/place/Stadion+LKS+%C5%9Al%C4%85sk+Re%C5%84ska+Wie%C5%9B/@50.3102534,18.1229233,17z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE4JzM2LjkiTiAxOMKwMDcnMzAuNCJF!3b1!8m2!3d50.31025!4d18.125112!3m4!1s0x47111279c37425b7:0x56899b08fbc1b8aa!8m2!3d50.3096777!4d18.1245755"
    )
    list.add(item)

    item = MapData(
        3,
        "Szkółka jeździecka „Piaff Reńska Wieś",
        "Reńska Wieś ul. Rajska 50",
        MapCategory.Tourist,
        18.136500,
        50.308493,
        "https://welnedex.pl/obiekty/szkolka-jezdziecka-piaff-renska-wies/",
        "",
        "",
        "https://www.google.com/maps/place/50%C2%B018'30.6%22N+18%C2%B008'11.4%22E/@50.3085034,18.1343113,17z/data=!3m1!4b1!4m5!3m4!1s0x0:0x0!8m2!3d50.308493!4d18.1365"
    )
    list.add(item)

    // Address left empty, so only the name and coordinates locate this place.
    item = MapData(
        4,
        "Pałacyk w Komornie",
        "",
        MapCategory.Tourist,
        18.069913,
        50.361191,
        "https://welnedex.pl/obiekty/palacyk-w-komornie/",
        "",
        "",
        "https://www.google.com/maps/place/Stary+Dworek+z+pi%C4%99knym+parkiem/@50.3613615,18.0692451,18.62z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDIxJzQwLjMiTiAxOMKwMDQnMTEuNyJF!3b1!8m2!3d50.361191!4d18.069913!3m4!1s0x47110f6a92644569:0x9f72a96fcca7c7cc!8m2!3d50.3610529!4d18.0698732"
    )
    list.add(item)

    // The address holds a street line and a postal line separated by \n.
    item = MapData(
        5,
        "Kapliczka bawarska w Reńskiej Wsi",
        "Fabryczna 7\n47-208 Reńska Wieś",
        MapCategory.Tourist,
        18.119463,
        50.322298,
        "https://welnedex.pl/obiekty/kapliczka-bawarska-w-renskiej-wsi/",
        "",
        "",
        "https://www.google.com/maps/place/Kapliczka/@50.3223014,18.1172743,17z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE5JzIwLjMiTiAxOMKwMDcnMTAuMSJF!3b1!8m2!3d50.322298!4d18.119463!3m4!1s0x47110d8e748206e3:0x609d88ba7b419fd2!8m2!3d50.321759!4d18.1206179"
    )
    list.add(item)

    // Two literals are concatenated into one two-line address.
    item = MapData(
        6,
        "Kościół w Łężcach",
        "Łężce\n" +
                "ul. Kościelna 5a",
        MapCategory.Tourist,
        18.063720,
        50.292503,
        "https://welnedex.pl/obiekty/kosciol-w-lezcach/",
        "00 000 00 01",
        "",
        "https://www.google.com/maps/place/Ko%C5%9Bci%C3%B3%C5%82+pw.+Nawiedzenia+NMP/@50.2927116,18.0629473,18.49z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE3JzMzLjAiTiAxOMKwMDMnNDkuNCJF!3b1!8m2!3d50.292503!4d18.06372!3m4!1s0x47110d570e5ce3d1:0x2b6cafa3a6ffbdc!8m2!3d50.2923827!4d18.0637389"
    )
    list.add(item)

    item = MapData(
        7,
        "Kościół w Długomiłowicach",
        "Kościelna 9\n" +
                "Długomiłowice",
        MapCategory.Tourist,
        18.148902,
        50.280942,
        "https://welnedex.pl/obiekty/kosciol-w-dlugomilowicach/",
        "",
        "",
        "https://www.google.com/maps/place/Ko%C5%9Bci%C3%B3%C5%82+Rzymskokatolicki+pw.+%C5%9Aw.+Marii+Magdaleny/@50.281149,18.1487868,20.14z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE2JzUxLjQiTiAxOMKwMDgnNTYuMSJF!3b1!8m2!3d50.280942!4d18.148902!3m4!1s0x471112e5903968e9:0x9f48982286f81756!8m2!3d50.2808249!4d18.148885"
    )
    list.add(item)

    item = MapData(
        8,
        "Kościół w Pokrzywnicy",
        "Szkolna 6\n47-208 Pokrzywnica",
        MapCategory.Tourist,
        18.065673,
        50.334933,
        "https://welnedex.pl/obiekty/kosciol-w-pokrzywnicy/",
        "00 000 00 02",
        "",
        "https://www.google.com/maps/place/Ko%C5%9Bci%C3%B3%C5%82+p.w.+%C5%9Bw.+Sebastiana/@50.3348991,18.065177,18.48z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDIwJzA1LjgiTiAxOMKwMDMnNTYuNCJF!3b1!8m2!3d50.334933!4d18.065673!3m4!1s0x47110c341964d473:0xe0c8fe01f10f29a0!8m2!3d50.3345764!4d18.0658036"
    )
    list.add(item)

    // Another entry with an empty address but with a phone number.
    item = MapData(
        9,
        "Kościół w Mechnicy",
        "",
        MapCategory.Tourist,
        18.060815,
        50.398688,
        "https://welnedex.pl/obiekty/kosciol-w-mechnicy/",
        "00 000 00 03",
        "",
        "https://www.google.com/maps/place/Ko%C5%9Bci%C3%B3%C5%82+Rzymskokatolicki+pw.+%C5%9Bw.+Jakuba/@50.3986914,18.0586263,17z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDIzJzU1LjMiTiAxOMKwMDMnMzguOSJF!3b1!8m2!3d50.398688!4d18.060815!3m4!1s0x47110f2971016bc1:0xf5d056bb5ed528c!8m2!3d50.3984926!4d18.0611748"
    )
    list.add(item)

    // The id jumps from 9 to 11 here. otherInfo packs the email and website lines into one string.
    item = MapData(
        11,
        "Hotel Ada",
        "Większyce, ul. Głogowska 1\n47-208 Reńska Wieś",
        MapCategory.AccomodationAndCatering,
        18.102206,
        50.335618,
        "https://welnedex.pl/obiekty/hotel-ada/",
        "+48 00 000 00 04",
        "email: rezerwacje@obiekt1.example\nwww: obiekt1.example",
        "https://www.google.com/maps/place/50%C2%B020'08.2%22N+18%C2%B006'07.9%22E/@50.3355353,18.1018735,19.46z/data=!4m5!3m4!1s0x0:0x0!8m2!3d50.335618!4d18.102206"
    )
    list.add(item)

    // The id jumps from 11 to 15. The ids that follow rise by one through 24.
    item = MapData(
        15,
        "Kompleks gastronomiczno-hotelarski „TIBO”",
        "47-208 Długomiłowice\n" +
                "ul. Główna 27A",
        MapCategory.AccomodationAndCatering,
        18.149027,
        50.282094,
        "https://welnedex.pl/obiekty/kompleks-gastronomiczno-hotelarski-tibo/",
        "",
        "email: kontakt@obiekt2.example\nwww: http://obiekt2.example",
        "https://www.google.com/maps/place/Tibo.+Restauracja/@50.2821329,18.1482831,19.3z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE2JzU1LjUiTiAxOMKwMDgnNTYuNSJF!3b1!8m2!3d50.282094!4d18.149027!3m4!1s0x471112ec9a3ab70d:0x2052c453aacd3281!8m2!3d50.2819158!4d18.1490915"
    )
    list.add(item)

    // The phone here has no country prefix, unlike id 11. The field is free text and is not
    // normalised.
    item = MapData(
        16,
        "Hula-Gula",
        "47-208 Dębowa \n" +
                "ul. Główna",
        MapCategory.AccomodationAndCatering,
        18.153813,
        50.313330,
        "https://welnedex.pl/obiekty/hula-gula/",
        "000 000 005",
        "",
        "https://www.google.com/maps/place/Hula+Gula/@50.3130459,18.1523587,16.14z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE4JzQ4LjAiTiAxOMKwMDknMTMuNyJF!3b1!8m2!3d50.31333!4d18.153813!3m4!1s0x4711134818c381dd:0x660d8669647d294a!8m2!3d50.3173139!4d18.1512071"
    )
    list.add(item)

    item = MapData(
        17,
        "Ośrodek Rekreacyjno-Wypoczynkowy Makadam",
        "ul. Spacerowa, 47-208 Dębowa",
        MapCategory.AccomodationAndCatering,
        18.143164,
        50.321143,
        "https://welnedex.pl/obiekty/osrodek-rekreacyjno-wypoczynkowy-makadam/",
        "000 000 006",
        "email: kontakt@obiekt3.example",
        "https://www.google.com/maps/place/O%C5%9Brodek+Rekreacyjno-Wypoczynkowy+Makadam/@50.3205426,18.1424728,17.9z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE5JzE2LjEiTiAxOMKwMDgnMzUuNCJF!3b1!8m2!3d50.321143!4d18.143164!3m4!1s0x4711137102fa538b:0xe425bf505720cbf6!8m2!3d50.3209849!4d18.1432175"
    )
    list.add(item)

    item = MapData(
        18,
        "Restauracja „Pałac Większyce”",
        "ul. Kozielska 15\n47-208 Większyce\n",
        MapCategory.AccomodationAndCatering,
        18.104847,
        50.338102,
        "https://welnedex.pl/obiekty/restauracja-palac-wiekszyce/",
        "000 000 007",
        "email: info@obiekt4.example\nwww: www.obiekt4.example",
        "https://www.google.com/maps/place/Restauracja+Pa%C5%82ac+Wi%C4%99kszyce/@50.338281,18.103747,18.12z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDIwJzE3LjIiTiAxOMKwMDYnMTcuNSJF!3b1!8m2!3d50.338102!4d18.104847!3m4!1s0x47110ddd31b87f6d:0xff94c82253c1f312!8m2!3d50.3379242!4d18.1048679"
    )
    list.add(item)

    // A single-line address that uses a comma instead of \n.
    item = MapData(
        19,
        "Restauracja ACROPOLIS",
        "Głogowska 71, 47-208 Pokrzywnica",
        MapCategory.AccomodationAndCatering,
        18.057762,
        50.334798,
        "https://welnedex.pl/obiekty/restauracja-acropolis/",
        "000 000 008",
        "email: kontakt@obiekt5.example",
        "https://www.google.com/maps/place/Restauracja+ACROPOLIS/@50.3348014,18.0555733,17z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDIwJzA1LjMiTiAxOMKwMDMnMjcuOSJF!3b1!8m2!3d50.334798!4d18.057762!3m4!1s0x47110c3782a0ec8d:0x380d570094c297f0!8m2!3d50.3344347!4d18.0582236"
    )
    list.add(item)

    item = MapData(
        20,
        "Dworek Komorno",
        "ul. Rajska 50 , 47-208 Reńska Wieś",
        MapCategory.AccomodationAndCatering,
        18.075401,
        50.361109,
        "https://welnedex.pl/obiekty/dworek-komorno/",
        "00 000 00 09",
        "email: info@obiekt6.example\nwww: www.obiekt6.example",
        "https://www.google.com/maps/place/Dworek+Komorno+Kr%C4%99gielnia/@50.3610945,18.0745368,18.99z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDIxJzQwLjAiTiAxOMKwMDQnMzEuNCJF!3b1!8m2!3d50.361109!4d18.075401!3m4!1s0x47110f61ce3944ff:0x5b12ab8ba9a29459!8m2!3d50.3611983!4d18.0755172"
    )
    list.add(item)

    // Escaped double quotes are kept as literal characters in the name.
    item = MapData(
        21,
        "Gospodarstwo Agroturystyczne \"u Zbyszka\"",
        "Mechnica, ul. Brodek 35",
        MapCategory.AccomodationAndCatering,
        18.075127,
        50.405902,
        "https://welnedex.pl/obiekty/gospodarstwo-agroturystyczne-u-zbyszka/",
        "00 000 00 10",
        "",
        "https://www.google.com/maps/place/Gospodarstwo+Agroturystyczne+%22u+Zbyszka%22/@50.4058781,18.0750763,20.13z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDI0JzIxLjMiTiAxOMKwMDQnMzAuNSJF!3b1!8m2!3d50.405902!4d18.075127!3m4!1s0x47110f3af21cfbed:0xc991d486c68df9b7!8m2!3d50.4058307!4d18.0751296"
    )
    list.add(item)

    // The address has no space after its comma. Addresses are stored exactly as written.
    item = MapData(
        22,
        "„Western Ranch Saloon” Piotr Zielny",
        "ul. Nowy Dwór 6,47-208 Większyce",
        MapCategory.AccomodationAndCatering,
        18.087608,
        50.331124,
        "https://welnedex.pl/obiekty/western-ranch-saloon-piotr-zielny/",
        "000 000 011",
        "email: kontakt@obiekt7.example\nwww: www.obiekt7.example",
        "https://www.google.com/maps/place/Zielny+Piotr.+Hodowla+koni+sportowych+i+rekreacyjnych.+Gospodarstwo+agroturystyczne/@50.3313002,18.0871904,19.79z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE5JzUyLjEiTiAxOMKwMDUnMTUuNCJF!3b1!8m2!3d50.331124!4d18.087608!3m4!1s0x47110ddd45e24df3:0xac81d4220f95e2f3!8m2!3d50.3310477!4d18.0876166"
    )
    list.add(item)

    // Another name that begins with escaped quotes.
    item = MapData(
        23,
        "\"Pony\" w Długomiłowicach",
        "Długomiłowice ul. Żabnik 8 47-208 Reńska-Wieś",
        MapCategory.AccomodationAndCatering,
        18.152351,
        50.292054,
        "https://welnedex.pl/obiekty/pony-w-dlugomilowicach/",
        "000 000 012",
        "email: kontakt@obiekt8.example",
        "https://www.google.com/maps/place/Pony.+Gospodarstwo+agroturystyczne/@50.2922013,18.1520787,19.5z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDE3JzMxLjQiTiAxOMKwMDknMDguNSJF!3b1!8m2!3d50.292054!4d18.152351!3m4!1s0x471112ec9bd2ab73:0x5b919c0565ea1038!8m2!3d50.2919603!4d18.1523692"
    )
    list.add(item)

    // The last entry, with the highest id, 24, and the northernmost latitude in the list,
    // 50.407068.
    item = MapData(
        24,
        "„Nad Stawem” Agroturystyka",
        "ul. Bródek 5, Mechnica, 47-214 Poborszów",
        MapCategory.AccomodationAndCatering,
        18.070970,
        50.407068,
        "https://welnedex.pl/obiekty/nad-stawem-agroturystyka/",
        "000 000 013",
        "email: kontakt@obiekt9.example",
        "https://www.google.com/maps/place/Zagroda+Nad+Stawem.+Gospodarstwo+agroturystyczne/@50.4073285,18.0698545,18.89z/data=!4m13!1m7!3m6!1s0x0:0x0!2zNTDCsDI0JzI1LjQiTiAxOMKwMDQnMTUuNSJF!3b1!8m2!3d50.407068!4d18.07097!3m4!1s0x47110f2ecbdd153d:0x1c34b0ef89de8c16!8m2!3d50.4073543!4d18.0710238"
    )
    list.add(item)


    // Returned in insertion order. Nothing sorts, filters or removes duplicates.
    return list
}
