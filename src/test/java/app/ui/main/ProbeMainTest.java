package app.ui.main;

import android.view.MenuItem;
import androidx.core.view.GravityCompat;

import com.calmetra.Host;
import com.calmetra.R;
import com.calmetra.StandInTest;
import com.calmetra.activities.TopiFragmentActivity;

import org.junit.Test;

public class ProbeMainTest extends StandInTest {
    @Test
    public void probe() {
        server.addAccount("ada@example.org", "secret1", "Ada");
        Host host = Host.launch();
        TopiFragmentActivity main = MainSteps.signIn(host, "ada@example.org", "secret1");
        host.settle();
        try {
            android.view.View nav = null;
            for (int c = 0; c < main.toolbar.getChildCount(); c++) if (main.toolbar.getChildAt(c) instanceof android.widget.ImageButton) nav = main.toolbar.getChildAt(c);
            System.out.println("PROBE nav=" + nav + " laidout=" + main.drawerLayout.isLaidOut() + " w=" + main.drawerLayout.getWidth());
            nav.performClick();
            host.settle();
            System.out.println("PROBE after nav click open=" + main.drawerLayout.isDrawerOpen(GravityCompat.START) + " visible=" + main.drawerLayout.isDrawerVisible(GravityCompat.START)+ " size=" + main.navigationView.getMenu().size());
            android.view.View root = main.getWindow().getDecorView();
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            for (int f = 0; f < 40; f++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); root.draw(new android.graphics.Canvas(bm)); }
            System.out.println("PROBE after idle open=" + main.drawerLayout.isDrawerOpen(GravityCompat.START) + " visible=" + main.drawerLayout.isDrawerVisible(GravityCompat.START)+ " size=" + main.navigationView.getMenu().size());
            main.drawerLayout.closeDrawers();
            host.settle();
        } catch (Throwable t) { t.printStackTrace(System.out); }
        for (int i = 0; i < 7; i++) {
            try {
                main.drawerLayout.openDrawer(GravityCompat.START, false);
                host.settle();
                System.out.println("PROBE drawer open=" + main.drawerLayout.isDrawerOpen(GravityCompat.START) + " size=" + main.navigationView.getMenu().size());
                if (i >= main.navigationView.getMenu().size()) break;
                MenuItem item = main.navigationView.getMenu().getItem(i);
                System.out.println("PROBE item " + item.getTitle());
                main.navigationView.getMenu().performIdentifierAction(item.getItemId(), 0);
                host.settle();
                System.out.println("PROBE after: top=" + host.top().getClass().getSimpleName() + " " + host.texts() + " frag=" + main.currentFragment() + " open=" + main.drawerLayout.isDrawerOpen(GravityCompat.START));
            } catch (Throwable t) {
                System.out.println("PROBE fail " + i);
                t.printStackTrace(System.out);
            }
        }
        try {
            main.drawerLayout.openDrawer(GravityCompat.START, false);
            host.settle();
            main.navigationView.profileBackground.performClick();
            host.settle();
            System.out.println("PROBE header: top=" + host.top().getClass().getSimpleName() + " " + host.texts());
            host.top().onBackPressed();
            host.settle();
            System.out.println("PROBE header back: top=" + host.top().getClass().getSimpleName() + " " + host.texts());
        } catch (Throwable t) {
            System.out.println("PROBE fail header");
            t.printStackTrace(System.out);
        }
    }
}
