/*
 * Shows two HTML documents in one WebView and switches between them with two TextViews that act as
 * tabs. onViewCreated sets up the WebView, shows the cookie policy first, and connects the two
 * TextViews to loadPrivacyPolicy and loadRodo. Each loader wraps its body markup with getHtmlData,
 * hands the page to the WebView, then recolors both TextViews so that only the chosen one is
 * highlighted. No views are kept in fields. Each call finds them again through requireView, so the
 * loaders only work while the fragment's view exists.
 */
package pl.welnedex.fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import pl.welnedex.R

/**
 * Fragment with no fields or arguments. The current tab exists only in the button colors and the
 * WebView content, so after the view is recreated the screen returns to the cookie policy.
 */
class PrivacyPolicyFragment: Fragment() {
    /**
     * Inflates with attachToRoot set to false because the fragment manager adds the returned view
     * to container itself. Container may be null, and then the layout root's params are not
     * resolved against a parent.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    /**
     * Runs after onCreateView has returned the inflated layout, so every requireView lookup below
     * finds the views from fragment_privacy_policy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TEXT_AUTOSIZING is only available from KitKat on
            requireView().findViewById<WebView>(R.id.privacy_policy_webview).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            requireView().findViewById<WebView>(R.id.privacy_policy_webview).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        // These settings are applied before the first loadPrivacyPolicy call, so the first page is
        // rendered with them. Later loads reuse the same WebSettings object.
        requireView().findViewById<WebView>(R.id.privacy_policy_webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.privacy_policy_webview).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // The cookie policy is the starting tab. This call also sets both buttons' colors, so the
        // layout's own colors are replaced at once.
        loadPrivacyPolicy()

        // Clicking a tab reloads it even if it is already shown. The WebView content is replaced
        // in full each time, so the scroll position and any in-page state are lost.
        requireView().findViewById<TextView>(R.id.privacy_policy_button).setOnClickListener { loadPrivacyPolicy() }
        requireView().findViewById<TextView>(R.id.privacy_policy_button_rodo).setOnClickListener { loadRodo() }

    }

    /**
     * Loads the cookie policy page and marks its button as active. The order of steps does not
     * matter for the result, because loading and recoloring are independent calls on different
     * views.
     */
    private fun loadPrivacyPolicy(){
        requireView().findViewById<WebView>(R.id.privacy_policy_webview).loadDataWithBaseURL("", getHtmlData(getHtmlForPrivacyPolicy()), "text/html", "UTF-8", "")

        // The active tab gets white text on colorYellow and the inactive tab gets black text on a
        // transparent background. loadRodo applies the mirror image of these four calls, so any
        // change to the colors must be made in both methods to keep the tabs consistent.
        requireView().findViewById<TextView>(R.id.privacy_policy_button).setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.privacy_policy_button).setBackgroundColor(ContextCompat.getColor(this.context!!, R.color.colorYellow))

        requireView().findViewById<TextView>(R.id.privacy_policy_button_rodo).setTextColor(Color.BLACK)
        requireView().findViewById<TextView>(R.id.privacy_policy_button_rodo).setBackgroundColor(Color.TRANSPARENT)
    }

    private fun loadRodo(){
        // Same loading path as loadPrivacyPolicy, only the body markup differs. Both pages pass
        // through getHtmlData, so they share the same image and iframe sizing rules.
        requireView().findViewById<WebView>(R.id.privacy_policy_webview).loadDataWithBaseURL("", getHtmlData(getHtmlRodo()), "text/html", "UTF-8", "")


        // Highlights the RODO button and resets the privacy-policy button. This is the inverse of
        // the color steps in loadPrivacyPolicy.
        requireView().findViewById<TextView>(R.id.privacy_policy_button_rodo).setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.privacy_policy_button_rodo).setBackgroundColor(ContextCompat.getColor(this.context!!, R.color.colorYellow))

        requireView().findViewById<TextView>(R.id.privacy_policy_button).setTextColor(Color.BLACK)
        requireView().findViewById<TextView>(R.id.privacy_policy_button).setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Wraps a body fragment in a full HTML document by plain concatenation. Nothing is escaped or
     * checked, so the caller must pass valid markup. For example, "<p>x</p>" becomes
     * "<html><head><style>…</style></head><body><p>x</p></body></html>". An empty body gives a
     * page with a style block and no content.
     */
    private fun getHtmlData(bodyHTML:String):String {
        // The stylesheet limits img and iframe elements to the width of the WebView and leaves
        // height on auto so the aspect ratio is kept. For example, an image declared 1000 px wide
        // on a 400 px wide view is drawn 400 px wide, and its height scales down by the same
        // factor.
        val head:String = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}\n" +
                "iframe{max-width: 100%; width:auto; height: auto;}</style></head><body>"
        val footer = "</body></html>"
      return head+bodyHTML+footer
    }

    /**
     * Returns a fixed block of Polish cookie-policy markup with headings and lists. It is passed
     * straight into getHtmlData, so it holds only body content and no html, head or body tags.
     * Some spans carry inline display:none and stay hidden, and the list for section 4 is an empty
     * element, so nothing appears under that heading.
     */
    private fun getHtmlForPrivacyPolicy():String {
       return "<h5 style=\"text-align:center\">Polityka Cookies</h5>\n" +
                "<p>Poniższa Polityka Cookies określa zasady zapisywania i uzyskiwania dostępu do danych na Urządzeniach Użytkowników korzystających z Serwisu do celów świadczenia usług drogą elektroniczną przez Administratora Serwisu.</p>\n" +
                "\n" +
                "<h6 style=\"text-align:center\">§ 1 Definicje</h6>\n" +
                "<ul>\n" +
                "\t<li><p><strong>Serwis</strong> - serwis internetowy działający pod adresem <span id=\"serwis\"><span class=\"colored\">sample-town.example</span></span></p></li>\n" +
                "    <li><p><strong>Serwis zewnętrzny</strong> - serwis internetowe partnerów, usługodawców lub usługobiorców Administratora</p></li>\n" +
                "    <li><p><strong>Administrator</strong> <span id=\"firma\"><span class=\"colored\">Przykładowa Organizacja</span>, prowadząca działalność pod adresem: <span class=\"colored\">ul. Przykładowa 1, 00-000 Przykładowo</span>, o nadanym numerze identyfikacji podatkowej (NIP): <span class=\"colored\">000-00-00-000</span></span>, świadcząca usługi drogą elektroniczną za pośrednictwem Serwisu oraz przechowująca i uzyskująca dostęp do informacji w urządzeniach Użytkownika</p></li>\n" +
                "    <li><p><strong>Użytkownik</strong> - osba fizyczna, dla której Administrator świadczy usługi drogą elektroniczna za pośrednictwem Serwisu.</p></li>\n" +
                "    <li><p><strong>Urządzenie</strong> - elektroniczne urządzenie wraz z oprogramowaniem, za pośrednictwem, którego Użytkownik uzyskuje dostęp do Serwisu</p></li>\n" +
                "    <li><p><strong>Cookies (ciasteczka)</strong> - dane tekstowe gromadzone w formie plików zamieszczanych na Urządzeniu Użytkownika</p></li>\n" +
                "</ul>\n" +
                "<h6 style=\"text-align:center\">§ 2 Rodzaje Cookies</h6>\n" +
                "<ul>\n" +
                "\t<li><p><strong>Cookies wewnętrzne</strong> - pliki zamieszczane i odczytywane z Urządzenia Użytkownika przes system teleinformatyczny Serwisu</p></li>\n" +
                "    <li><p><strong>Cookies zewnętrzne</strong> - pliki zamieszczane i odczytywane z Urządzenia Użytkownika przez systemy teleinformatyczne Serwisów zewnętrznych</p></li>\n" +
                "    <li><p><strong>Cookies sesyjne</strong> - pliki zamieszczane i odczytywane z Urządzenia Użytkownika przez Serwis <span id=\"sz1\" style=\"display: none;\">lub Serwisy zewnętrzne</span> podczas jednej sesji danego Urządzenia. Po zakończeniu sesji pliki są usuwane z Urządzenia Użytkownika.</p></li>\n" +
                "    <li><p><strong>Cookies trwałe</strong> - pliki zamieszczane i odczytywane z Urządzenia Użytkownika przez Serwis <span id=\"sz2\" style=\"display: none;\">lub Serwisy zewnętrzne</span> do momentu ich ręcznego usunięcia. Pliki nie są usuwane automatycznie po zakończeniu sesji Urządzenia chyba że konfiguracja Urządzenia Użytkownika jest ustawiona na tryb usuwanie plików Cookie po zakończeniu sesji Urządzenia.</p></li>\n" +
                "</ul>\n" +
                "\n" +
                "<h6 style=\"text-align:center\">§ 3 Bezpieczeństwo</h6>\n" +
                "<ul>\n" +
                "\t<li><p><strong>Mechanizmy składowania i odczytu</strong> - Mechanizmy składowania i odczytu Cookies nie pozwalają na pobierania jakichkolwiek danych osobowych ani żadnych informacji poufnych z Urządzenia Użytkownika. Przeniesienie na Urządzenie Użytkownika wirusów, koni trojańskich oraz innych robaków jest praktynie niemożliwe.</p></li>\n" +
                "    <li><p><strong>Cookie wewnętrzne</strong> - zastosowane przez Administratora Cookie wewnętrzne są bezpieczne dla Urządzeń Użytkowników</p></li>\n" +
                "    <li><p><strong>Cookie zewnętrzne</strong> - za bezpieczeństwo plików Cookie pochodzących od partnerów Serwisu Administrator nie ponosi odpowiedzialności. Lista partnerów zamieszczona jest w dalszej części Polityki Cookie.</p></li>\n" +
                "</ul>\n" +
                "\n" +
                "<h6 style=\"text-align:center\">§ 4 Cele do których wykorzystywane są pliki Cookie</h6>\n" +
                "<ul id=\"cele\"></ul>\n" +
                "<h6 style=\"text-align:center\">§ 5 Serwisy zewnętrzne</h6>\n" +
                "<p id=\"zewinfo\"><span class=\"colored\">Administrator współpracuje z następującymi serwisami zewnętrznymi, które mogą zamieszczać pliki Cookie na Urządzeniach Użytkownika:</span></p>\n" +
                "<ul id=\"zewnetrzne\"><li><p><strong><span class=\"colored\">Google Analytics</span></strong></p></li><li><p><strong><span class=\"colored\">Facebook</span></strong></p></li><li><p><strong><span class=\"colored\">AddThis</span></strong></p></li></ul>\n" +
                "<h6 style=\"text-align:center\">§ 6 Możliwości określania warunków przechowywania i uzyskiwania dostępu na Urządzeniach Użytkownika przez Serwis<span id=\"sz6\" style=\"display: inline;\"> i Serwisy zewnętrzne</span></h6>\n" +
                "<ul>\n" +
                "\t<li><p>Użytkownik może w dowolnym momencie, samodzielnie zmienić ustawienia dotyczące zapisywania, usuwania oraz dostępu do danych zapisanych plików Cookies</p></li>\n" +
                "    <li><p>Informacje o sposobie wyłączenia plików Cookie w najpopularniejszych przeglądarkach komputerowych i urządzeń mobilnych dostępna są na stronie: <a href=\"http://jakwylaczyccookie.pl\">jak wyłączyć cookie</a>.</p></li>\n" +
                "    <li><p>Użytkownik może w dowolnym momencie usunąć wszelkie zapisane do tej pory pliki Cookie korzystając z narzędzi Urządzenia Użytkownika za pośrednictwem którego Użytkowanik korzysta z usług Serwisu.</p></li>\n" +
                "</ul>\n" +
                "<h6 style=\"text-align:center\">§ 7 Wymagania Serwisu</h6>\n" +
                "<ul>\n" +
                "\t<li><p>Ograniczenie zapisu i dostępu do plików Cookie na Urządzeniu Użytkownika może spowodować nieprawidłowe działanie niektórych funkcji Serwisu.</p></li>\n" +
                "    <li><p>Administrator nie ponosi żadnej odpowiedzialności za nieprawidłowo działające funkcje Serwisu w przypadku gdy Użytkownik ograniczy w jakikolwiek sposób możliwość zapisywania i odczytu plików Cookie.</p></li>\n" +
                "</ul>\n" +
                "<h6 style=\"text-align:center\">§ 8 Zmiany w Polityce Cookie</h6>\n" +
                "<ul>\n" +
                "\t<li><p>Administrator zastrzega sobie prawo do dowolnej zmiany niniejszej Polityki Cookie bez konieczności informowania o tym użytkowników.</p></li>\n" +
                "    <li><p>Wprowadzone zmiany w Polityce Cookie zawsze będą publikowane na tej stronie.</p></li>\n" +
                "    <li><p>Wprowadzone zmiany wchodzą w życie w dniu publikacji Polityki Cookie.</p></li>\n" +
                "</ul>"
    }
    /**
     * Returns markup for one image wrapped in a link. Both point to a remote address, so the page
     * shows the image only when the device can reach that host. The width and height attributes
     * are scaled down by the max-width rule from getHtmlData.
     */
    fun getHtmlRodo(): String {
        return "\t\t\t\t\t\t\t\t<a target=\"_blank\" href=\"http://sample-town.example/wp-content/uploads/2019/06/rodo.jpg\"><img src=\"http://sample-town.example/wp-content/uploads/2019/06/rodo.jpg\" alt=\"\" width=\"1000\" height=\"1629\" class=\"alignleft size-full wp-image-1833\" /></a>\t\t\t\t\t\t </div>"
    }


}
