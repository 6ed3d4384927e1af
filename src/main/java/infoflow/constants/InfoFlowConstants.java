/*
 * Holds the shared keys for the info-flow feature: the tab stream name, the fragment URI, report
 * codes, card names and detail keys. The registrar maps streamName to fragmentUri and registers
 * refreshInfoCard. The data provider turns refreshInfoCard into a card type and uses
 * defaultLayoutId for the chunks it builds itself.
 */
package infoflow.constants;

public class InfoFlowConstants {
    public static final String streamName = "informationstream";

    public interface FragmentKeys {
        /**
         * Key under which the registrar registers the info-flow fragment, and the URI that
         * streamName is mapped to.
         */
        String fragmentUri = "infoflow.fragment";
    }

    public interface ReportCodes {
        String firstCode = "340501";
        String secondCode = "340502";
        String thirdCode = "091401";
        String fourthCode = "091402";
    }

    public interface CardNames {
        /**
         * Name under which the registrar registers the refresh node and bean, and which the data
         * provider converts with CardFactory.toCardType.
         */
        String refreshInfoCard = "refreshinfocard";

        String nonresponsiveActivityCard = "nonresponsiveactivitycard";
        String nonresponsiveBannerWithTitleCard = "nonresponsivebannerwithtitlecard";
        String nonresponsiveBigVideoListCard = "nonresponsivebigvideolistcard";
        String nonresponsiveCombineAppListCard = "nonresponsivecombineapplistcard";
        String nonresponsiveForumPostImgCard = "nonresponsiveforumpostimgcard";
        String nonresponsiveGiftCard = "nonresponsivegiftcard";
        String nonresponsiveHagCard = "nonresponsivehagcard";
        String nonresponsiveHwReadCard = "nonresponsivehwreadcard";
        String nonresponsiveHwVideoCard = "nonresponsivehwvideocard";
        String nonresponsiveLargeImgAppDlCard = "nonresponsivelargeimgappdlcard";
        String nonresponsiveSubstanceCard = "nonresponsivesubstancecard";
        String nonresponsiveThreeImgDlCard = "nonresponsivethreeimgdlcard";
        /**
         * Layout id given to the provider's own "last position" and "no more" chunks.
         */
        int defaultLayoutId = 10101;
    }

    public interface DetailKeys {
        String detailIdKey = "detailID";

        String timeKey = "time";
        String timesKey = "times";
    }
}
