/*
 * Shows a three-button rating dialog over the given activity, with texts chosen from the default
 * locale's language and English as the fallback. Each button gets a listener that holds this
 * instance. Two of those listeners write to the preferences kept here: "showRater" set to false,
 * or a "lastRemindMeLater" timestamp. The preferences are opened in the constructor, so they exist
 * before any listener can read them through this object.
 */
package app.syvibex;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pellania.blackandwhiteimage.R;

import java.util.Locale;

/**
 * Holds the activity and its private "AppRater" preferences, which the dialog listeners
 * write to.
 */
public final class AppRater {
    /**
     * Serves as the dialog's context and as the host activity that ReviewFlowListener passes to
     * the review flow.
     */
    public final AppCompatActivity activity;
    /**
     * Opened once as the "AppRater" file in MODE_PRIVATE. DisableRatingListener and
     * RemindLaterListener write their keys through this field, so any code reading those keys must
     * open the same file name.
     */
    public final SharedPreferences prefs;

    /**
     * getSharedPreferences is called on the activity right away, so a null activity throws
     * NullPointerException here rather than later.
     */
    public AppRater(AppCompatActivity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
    }

    /**
     * Picks five strings, builds an AlertDialog with AppRaterDialogTheme and shows it at once, so
     * it must run on the UI thread while the activity is alive. Nothing here reads the stored
     * flags, so the caller decides whether the dialog should appear at all. Each call creates new
     * listener objects.
     */
    public final void showRatingDialog() {
        // getLanguage gives only the language part of the locale, so regional variants share one
        // entry: "pt_BR" and "pt_PT" both reach the "pt" case, and every Chinese locale reaches
        // "zh". A language with no case keeps the English array.
        String language = Locale.getDefault().getLanguage();
        // Title, message, rate, remind later and decline texts; English unless the language is listed
        String[] texts = {"Rate this app", "If you enjoy playing this app, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!", "Rate It Now", "Remind Me Later", "No, Thanks"};
        // A switch on a null String throws NullPointerException, so the check guards it.
        if (language != null) {
            // Each case replaces the whole array and keeps the same order: title, message, rate,
            // remind later, decline. The indexing below depends on that order and on every array
            // having at least five entries; a shorter array would throw
            // ArrayIndexOutOfBoundsException.
            switch (language) {
                case "cs":
                    texts = new String[]{"Ohodnotit aplikaci", "Pokud se Vám aplikace líbí, rádi bychom Vás poprosili o její ohodnocení. Nezabere to více než minutu. Děkujeme za Vaši podporu!", "Ohodnotit nyní", "Později", "Ne, díky"};
                    break;
                case "de":
                    texts = new String[]{"Bewerte diese App", "Falls dir diese App gefällt, könntest du dir bitte einen Moment Zeit nehmen, sie zu bewerten? Es dauert nicht länger als eine Minute. Vielen Dank für deine Unterstützung!", "Jetzt bewerten", "Später erinnern", "Nein, danke"};
                    break;
                case "ja":
                    texts = new String[]{"アプリの評価", "このアプリをお使い頂き大変ありがとうございます。もしよろしければ1分程で済みますので、このアプリの評価をお願いします。ご協力感謝いたします！", "今すぐ評価する", "後でする", "いえ、結構です"};
                    break;
                case "pl":
                    texts = new String[]{"Oceń aplikację", "Jeśli podoba Ci ta się aplikacja, to czy poświęcisz chwilę, aby ją ocenić? Nie zajmie Ci to dłużej niż minutę. Dziękujemy za Twoje wsparcie!", "Oceń teraz", "Przypomnij mi później", "Nie, dziękuję"};
                    break;
                case "zh":
                    texts = new String[]{"給五顆星評價的鼓勵？", "如果你喜歡這個 App，希望你能給予五顆星的評價，讓更多人下載使用它！", "給五顆星", "稍候提醒我", "不，謝謝"};
                    break;
                case "es":
                    texts = new String[]{"Valorar la aplicación", "Si te ha gustado la aplicación, ¿te importaría valorarla? No te llevará más de un minuto. ¡Gracias por tu apoyo!", "Valorar ahora", "Recuérdamelo más tarde", "¡No, gracias!"};
                    break;
                case "eu":
                    texts = new String[]{"Puntuatu app hau", "App hau gustoko baduzu, tartetxo batean puntuatu nahiko zenuke? Minutu batean baino azkarrago egiten da. Eskerrik asko zure laguntzagatik!", "Puntuatu orain", "Galdetu geroago", "Ez, eskerrik asko"};
                    break;
                case "fa":
                    texts = new String[]{"\u0628\u0647 \u0627\u067e \u0627\u0645\u062a\u064a\u0627\u0632 \u062f\u0647\u064a\u062f", "\u0627\u06af\u0631 \u0627\u0632 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u064a\u0646 \u0627\u067e \u0644\u0630\u062a \u0645\u064a \u0628\u0631\u064a\u062f \u062f\u0631\u0635\u0648\u0631\u062a \u0627\u0645\u0643\u0627\u0646 \u0628\u0647 \u0645\u0627 \u0627\u0645\u062a\u064a\u0627\u0632 \u062f\u0647\u064a\u062f . \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u0686\u0646\u062f \u062f\u0642\u064a\u0642\u0647 \u0632\u0645\u0627\u0646 \u0646\u0645\u064a \u0628\u0631\u062f. \u0645\u0645\u0646\u0648\u0646 \u0627\u0632 \u062d\u0645\u0627\u062a \u0634\u0645\u0627.", "\u0627\u0644\u0627\u0646 \u0627\u0645\u062a\u064a\u0627\u0632 \u0645\u064a \u062f\u0647\u0645", "\u0628\u0639\u062f\u0627 \u064a\u0627\u062f \u0622\u0648\u0631\u064a \u0643\u0646", "\u0646\u0647 \u0645\u0645\u0646\u0648\u0646"};
                    break;
                case "fr":
                    texts = new String[]{"Evaluation de l'application", "Vous aimez notre application, voulez-vous prendre un moment pour l'évaluer ? Cela ne vous prendra pas plus d'une minute. Merci de votre soutien !", "Évaluer maintenant", "Me rappeler plus tard", "Non, merci"};
                    break;
                case "iw":
                    texts = new String[]{"\u05d3\u05e8\u05d2\u05d9 \u05d0\u05ea \u05d4\u05d0\u05e4\u05dc\u05e7\u05e6\u05d9\u05d4", "\u05d0\u05dd \u05d0\u05ea \u05e0\u05d4\u05e0\u05d9\u05ea \u05de\u05d4\u05e9\u05d9\u05de\u05d5\u05e9 \u05d1\u05d0\u05e4\u05dc\u05d9\u05e7\u05e6\u05d9\u05d4, \u05de\u05d4 \u05d3\u05e2\u05ea\u05da \u05dc\u05d3\u05e8\u05d2 \u05d0\u05d5\u05ea\u05d4? \u05d6\u05d4 \u05dc\u05d0 \u05d9\u05d9\u05e7\u05d7 \u05d9\u05d5\u05ea\u05e8 \u05de\u05d3\u05e7\u05d4. \u05ea\u05d5\u05d3\u05d4 \u05e2\u05dc \u05d4\u05ea\u05de\u05d9\u05db\u05d4!", "\u05d3\u05e8\u05d2\u05d9 \u05db\u05e2\u05ea", "\u05d0\u05d7\u05e8 \u05db\u05da", "\u05dc\u05d0 \u05ea\u05d5\u05d3\u05d4"};
                    break;
                case "it":
                    texts = new String[]{"Vota quest'app", "Se ti piace usare quest'app, ti dispiacerebbe trovare un momento per votarla? Non richiede più di un minuto. Grazie per il tuo supporto!", "Votala adesso", "Ricordamelo più tardi", "No, Grazie"};
                    break;
                case "ko":
                    texts = new String[]{"앱의 평가", "이 응용 프로그램을 사용하셔야 대단히 감사합니다. 만약 괜찮 으시면 1 분 정도로 끝나기 때문에이 응용 프로그램의 평가를 부탁드립니다. 도와 주셔서 감사합니다!", "지금 평가", "나중에하는", "아니, 괜찮아요"};
                    break;
                case "pt":
                    texts = new String[]{"Avaliar a aplicação", "Gosta da aplicação? Então não se importaria de a avaliar? Não demora mais do que um minuto. Obrigado pelo seu apoio!", "Avaliar agora", "Mais tarde", "Não, Obrigado"};
                    break;
                case "ru":
                    texts = new String[]{"Оцените это приложение", "Если вам нравится это приложение не забудьте оценить его в Google Play, это потребует не более минуты вашего времени. Спасибо за вашу поддержку!", "Оценить сейчас", "Напомнить позже", "Нет, спасибо"};
                    break;
                case "tr":
                    texts = new String[]{"Bu uygulamaya puan verin", "Eğer bu uygulamayı beğendiyseniz birkaç dakikanızı ayırarak puan verir miydiniz? Bir dakikadan fazla sürmeyecek. Desteğiniz için teşekkür ederiz!", "Puan ver", "Belki daha sonra", "Hayır"};
                    break;
                case "vi":
                    texts = new String[]{"\u0110\u00e1nh gi\u00e1 \u1ee9ng d\u1ee5ng", "N\u1ebfu b\u1ea1n th\u00edch \u1ee9ng d\u1ee5ng n\u00e0y, b\u1ea1n c\u00f3 th\u1ec3 vui l\u00f2ng b\u1ecf ra ch\u00fat \u00edt th\u1eddi gian \u0111\u1ec3 \u0111\u00e1nh gi\u00e1 n\u00f3? B\u1ea1n s\u1ebd ch\u1ec9 m\u1ea5t kho\u1ea3ng 1 ph\u00fat \u0111\u1ec3 th\u1ef1c hi\u1ec7n. C\u1ea3m \u01a1n v\u00ec \u0111\u00e3 \u1ee7ng h\u1ed9!", "\u0110\u00e1nh gi\u00e1 ngay", "Nh\u1eafc l\u1ea1i sau", "Kh\u00f4ng, c\u1ea3m \u01a1n"};
                    break;
                case "uk":
                    texts = new String[]{"Оцініть цей додаток", "Якщо вам подобається цей додаток - не забудьте оцінити його у Google Play, це займе лише хвилину вашого часу. Дякуємо за вашу підтримку!", "Оцінити зараз", "Нагадати пізніше", "Ні, дякую"};
                    break;
            }
        }
        // The style comes from the app's own R class. A finished activity cannot host the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AppRaterDialogTheme);
        builder.setTitle(texts[0]);
        builder.setMessage(texts[1]);
        // Index 2 is the rate label, and it goes on the positive button.
        builder.setPositiveButton(texts[2], new RateNowListener(this));
        // Index 3, the remind-later label, goes on the negative button, whose listener stores the
        // click time. Swapping the array order without changing these lines would pair each label
        // with the wrong stored effect.
        builder.setNegativeButton(texts[3], new RemindLaterListener(this));
        // Index 4, the decline label, goes on the neutral button, whose listener sets showRater to
        // false.
        builder.setNeutralButton(texts[4], new DisableRatingListener(this));
        builder.create().show();
    }
}
