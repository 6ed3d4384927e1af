/*
 * Builds and launches the Offer that opens the content-grade settings. createGradeOffer asks
 * needsGradeGuide, which first refreshes the shared manager's grade validity from the
 * parental-control provider. It then picks one of two screens: the grade list, which receives the
 * client name, package and force-reboot flag, or the health-guide dialog, which receives only the
 * force-reboot flag. launchGradeOffer starts the chosen Offer through the Launcher.
 */
package app.restriction;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.service.settings.view.ContentGradeListActivityProtocol;
import com.huawei.appmarket.service.settings.view.GotoHealthDialogActivityProtocol;

public class GradeNavigator {

    /**
     * A null request is allowed: the client fields become null and force reboot becomes false.
     */
    public static Offer createGradeOffer(GradeRequest gradeRequest) {
        boolean needsGuide = needsGradeGuide();
        Offer offer = null;

        if (!needsGuide) {
            ContentGradeListActivityProtocol protocol = new ContentGradeListActivityProtocol();
            ContentGradeListActivityProtocol.Request tmpRequest =
                    new ContentGradeListActivityProtocol.Request();
            tmpRequest.setClientName(gradeRequest != null ? gradeRequest.clientName : null);
            tmpRequest.setClientPackage((gradeRequest != null) ? gradeRequest.clientPackage : null);
            tmpRequest.setForceReboot(gradeRequest != null && gradeRequest.isGradeLimited());
            protocol.setRequest(tmpRequest);

            offer = new Offer("content.grade.list.activity", protocol);
        } else {
            GotoHealthDialogActivityProtocol protocol = new GotoHealthDialogActivityProtocol();
            GotoHealthDialogActivityProtocol.Request tmpRequest = new GotoHealthDialogActivityProtocol.Request();
            tmpRequest.setForceReboot(gradeRequest != null && gradeRequest.isGradeLimited());
            protocol.setRequest(tmpRequest);
            offer = new Offer("goto.health.dialog.activity", protocol);
        }

        return offer;
    }

    /**
     * Overwrites the manager's gradeValid as a side effect. Returns false when rating is
     * unsupported, and true when it is supported but parent control is off. Otherwise it returns
     * true only when the install setting is 2 or 0. For example, supported, on and setting -1
     * gives false, which leads to the grade list.
     */
    private static boolean needsGradeGuide() {
        AppRestrictionsManager manager = AppRestrictionsManager.getInstance();
        manager.setGradeValid(ParentControlSupportTask.isSupportAppRating());
        if (!manager.isGradeValid()) {
            return false;
        }
        boolean parentControlOpen = manager.isParentControlOn();
        if (!parentControlOpen) {
            return true;
        }
        boolean appInstallRestricted = manager.isAppInstallRestricted()
                || manager.isAppInstallAllowed();
        return appInstallRestricted || !parentControlOpen;
    }

    public static void launchGradeOffer(Context context, GradeRequest gradeRequest) {
        Offer offer = createGradeOffer(gradeRequest);
        Launcher.getLauncher().startActivity(context, offer);
    }

    /**
     * The fields are package-private, and createGradeOffer reads them directly.
     */
    public static class GradeRequest {
        boolean gradeLimited;
        String clientName;
        String clientPackage;

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public void setClientPackage(String clientPackage) {
            this.clientPackage = clientPackage;
        }

        public void setGradeLimited(boolean gradeLimited) {
            this.gradeLimited = gradeLimited;
        }

        public boolean isGradeLimited() {
            return gradeLimited;
        }
    }
}
