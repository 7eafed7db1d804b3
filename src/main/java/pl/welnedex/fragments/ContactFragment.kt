package pl.welnedex.fragments

/**
 * A getter, so each read builds a new list. The display text may hold two numbers while
 * phoneToCall holds only the first.
 */
val contactItems: List<ContactItem>
    get() = listOf(
        ContactItem("Sekretariat", "12 34 56 701", "123456701"),
        ContactItem("Podatki", "12 34 56 702", "123456702"),
        ContactItem("Księgowość", "12 34 56 703", "123456703"),
        ContactItem("Budownictwo", "12 34 56 704", "123456704"),
        ContactItem("Inwestycje, Komunalka", "12 34 56 705", "123456705"),
        ContactItem("Urząd Stanu Cywilnego", "12 34 56 706", "123456706"),
        ContactItem("Ochrona Środowiska", "12 34 56 707", "123456707"),
        ContactItem("Gminny Ośrodek Pomocy Społecznej", "12 34 56 708, 12 34 56 709", "123456708"),
        ContactItem("Obrona Cywilna", "12 34 56 710", "123456710"),
        ContactItem("Oświata", "12 34 56 711", "123456711")
    )
