/*
 * Tests that drive each outside service through the app's own screens and check what reaches it.
 * They cover the share from an ayah's context menu, the sign-in screen from the table of contents
 * menu, the donate catalog with a purchase, and the expansion download restarted by its alarm
 * receiver. Every test starts from the fresh process that AppTestSupport sets up. The checks read
 * static fields left by SocialNetwork (lastText, lastRef) and DownloaderService (lastStatus).
 */
package com.belsavik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.library.apkx.SampleAlarmReceiver;
import com.belsavik.library.apkx.SampleDownloaderService;
import com.belsavik.library.util.Utils;
import com.belsavik.socialnetwork.SignInActivity;
import com.belsavik.socialnetwork.SocialNetwork;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The outside services as the app reaches them: social share and sign-in, donate, expansion download. */
public class OutsideServicesTest extends AppTestSupport {

    /**
     * List positions start at 0, so surah 2 is row 1.
     */
    private MainActivity openSurah(int surah) throws InterruptedException {
        TableOfContentActivity toc = launchToTableOfContent();
        shadowOf((ListView) toc.findViewById(R.id.tocSurahList)).performItemClick(surah - 1);
        MainActivity reader = startNext(toc, MainActivity.class);
        // Runs the reader's queued main-thread work so its rows are bound before callers look them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void socialShareHandsTheAyahAndItsReference() throws Exception {
        // The assertions below expect the row at adapter position 3 to share the reference 2/2.
        MainActivity reader = openSurah(2);
        View row = ((RecyclerView) reader.findViewById(R.id.mainAyatListview))
                .findViewHolderForAdapterPosition(3).itemView;
        // Read before the long click: the shared text must equal the Arabic line, a newline, then
        // the first translation, as shown in the row.
        String expected = text(row, R.id.rowAyatArabicText) + "\n" + text(row, R.id.rowTranslationText1);
        row.performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The share item is found by id, not position, so menu order does not matter; if none
        // matches nothing is clicked and the lastText assertion fails.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == MainActivity.MENU_SHARE_MUSLIMS_LIVE)
                shadowOf(items).performItemClick(i);
        }
        assertEquals(expected, SocialNetwork.lastText);
        assertEquals("2/2", SocialNetwork.lastRef);
        // The toast has to mention the reference as well.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2/2"));
    }

    @Test
    public void tableOfContentSignInOpensTheSignInScreen() throws Exception {
        TableOfContentActivity toc = launchToTableOfContent();
        shadowOf(toc).clickMenuItem(R.id.toc_menu_sign_in);
        SignInActivity signIn = startNext(toc, SignInActivity.class);
        ViewGroup content = (ViewGroup) signIn.findViewById(android.R.id.content);
        // The sign-in screen's first content child is expected to be a TextView saying the service
        // is not available.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("not available"));
    }

    @Test
    public void donateListsTheCatalogAndABuyIsUnpaid() throws Exception {
        MainActivity reader = openSurah(1);
        shadowOf(reader).clickMenuItem(R.id.menu_donate);
        Dungeons donate = startNext(reader, Dungeons.class);
        ListView list = (ListView) donate.findViewById(R.id.dungeonsCatalogList);
        // One row for each of the first seven Utils.CATALOG entries, in order, labelled by
        // resolving each entry's nameId.
        assertEquals(7, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++)
            assertEquals(donate.getString(Utils.CATALOG[i].nameId), list.getAdapter().getItem(i));
        // Row 2 is the third catalog entry; the buy is answered on screen as unpaid.
        shadowOf(list).performItemClick(2);
        assertEquals("Donate 5 €: not paid.", text(donate.getWindow().getDecorView(), R.id.dungeonsAnswerText));
    }

    @Test
    public void expansionDownloadRestartedByTheAlarmIsRefused() {
        // An empty intent is enough for the receiver, which must start SampleDownloaderService.
        new SampleAlarmReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleDownloaderService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is created and given one
        // start command here.
        SampleDownloaderService service = Robolectric.buildService(SampleDownloaderService.class, started)
                .create().startCommand(0, 1).get();
        assertEquals(DownloaderService.STATUS_UNLICENSED, DownloaderService.lastStatus);
        // An unlicensed status must also make the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
