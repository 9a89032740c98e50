/*
 * Runs a sketch screen: a square drawing surface the width of the screen, a colour palette, a
 * stroke-size popup, clear and undo/redo buttons and a send action. PaintView's onFirstStrokeDone
 * enables clear, undo and send and sets hasSketch; clearing resets them. Send starts
 * SketchResultTask on a new thread. saveBitmap writes the surface as a JPEG to a temporary path.
 * The static saveSketch and getUndoButton give code holding the activity access to the save and to
 * the undo button. The undone flag decides what the undo/redo button does next and which icon it
 * shows.
 */
package com.calmetra.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;

import app.mint.AppUtils;
import app.beacon.AppState;
import app.media.ScreenSize;
import app.ui.SketchResultTask;
import app.ui.ToolbarActivity;

import com.calmetra.R;
import com.calmetra.views.PaintView;
import com.calmetra.views.PaletteView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CrokiActivity extends ToolbarActivity {

    public PaintView paintView;
    public PaletteView paletteView;
    public ImageButton undoButton;
    public ImageButton sizeButton;
    public ImageButton clearButton;
    
    public Menu menu;
    
    public boolean undone = false;
    public boolean hasSketch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        setTitle(R.string.INFO_CROKI);

        int size = ScreenSize.instance.getWidth();
        View zone = findViewById(R.id.middle_square);
        ViewGroup.LayoutParams params = zone.getLayoutParams();
        // Makes the drawing area a square as wide as the screen.
        params.width = params.height = size;
        zone.setLayoutParams(params);
        
        findViewById(R.id.toolbar).setBackgroundColor(AppState.instance.getPrimaryColor(getResources()));
        paintView = (PaintView)findViewById(R.id.surface);
        // Starts at width 10, the same as the medium entry in the size popup.
        paintView.setStrokeWidth(10);
        paintView.setColor(PaletteView.getDefaultColor());
        paintView.setListener(new PaintActionListener(this) {
			@Override
			public void onStrokeBegin() {
			}
			
			@Override
			public void onStrokeEnd() {
			}
			
			@Override
			public void onFirstStrokeDone() {
				paletteView.hide();
				clearButton.setEnabled(true);
				undoButton.setEnabled(true);
				hasSketch = true;
				
				setSendEnabled(true);
			}
		});
        
        // Clear and undo stay disabled until the first stroke is done.
        clearButton = (ImageButton)findViewById(R.id.clearSketch);
        clearButton.setEnabled(false);
        
        undoButton = (ImageButton)findViewById(R.id.undo);
        undoButton.setEnabled(false);
        
        sizeButton = (ImageButton)findViewById(R.id.changeSize);
        paletteView = (PaletteView)findViewById(R.id.palette);
        paletteView.setOnColorSelectedListener(new ColorPickListener(this) {
			@Override
			public void onColorSelected(int color) {
				paintView.setColor(color);
			}
		});
        
        LinearLayout layout = (LinearLayout)findViewById(R.id.croki_toolbar);
        layout.setBackgroundDrawable(new ColorDrawable(AppState.instance.getPrimaryColor(getResources())));
        
        // Does nothing if the options menu does not exist yet; the send handler still checks
        // hasSketch.
        setSendEnabled(false);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_send, menu);
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_send){
			if(hasSketch){
				showLoadingIndicator();
				// Hides send while the task runs so the sketch can't be sent twice.
				item.setVisible(false);
				new Thread(new SketchResultTask(this)).start();
			}
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

    public void onClearClicked(View view) {
    	paletteView.hide();
    	// After finishing the stroke, clearing turns the button into redo with undone set. The
    	// next press then calls cancelStroke and switches back to undo.
    	paintView.finishStroke();
    	
    	setSendEnabled(false);
    	clearButton.setEnabled(false);
    	hasSketch = false;
        undone = true;
        undoButton.setImageResource(R.drawable.ic_redo_white_36dp);
    }

    public void onPaletteClicked(View view) {
        paletteView.toggle();
    }
    
    public void onSizeClicked(View view){
    	paletteView.hide();
    	PopupMenu menu = new PopupMenu(this, sizeButton);
    	// Each item id is the stroke width it sets (4, 10 or 15), read back in the click listener.
    	menu.getMenu().add(0, 4, 1, R.string.TITLE_SKETCH_FINE);
    	menu.getMenu().add(0, 10, 2, R.string.TITLE_SKETCH_MEDIUM);
    	menu.getMenu().add(0, 15, 3, R.string.TITLE_SKETCH_LARGE);
    	menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				paintView.setStrokeWidth(item.getItemId());
				return true;
			}
		});
		menu.show();
    }

    public void onUndoRedoClicked(View view) {
    	paletteView.hide();
        // With undone set it calls cancelStroke and shows the undo icon; otherwise it calls
        // pauseDrawing and shows redo.
        if (undone) {
            paintView.cancelStroke();
            undone = false;
            undoButton.setImageResource(R.drawable.ic_undo_white_36dp);
        } else {
            paintView.pauseDrawing();
            undone = true;
            undoButton.setImageResource(R.drawable.ic_redo_white_36dp);
        }
    }
    
    public final void setSendEnabled(boolean enabled){
    	// The menu is null until onCreateOptionsMenu runs, and then nothing changes.
    	if(menu != null)
			menu.findItem(R.id.action_send).setEnabled(enabled);
    }
    
    public final String saveBitmap() throws FileNotFoundException{
    	String path = AppUtils.getPhotoTempPath(this);
    	
		// The stream is closed in the finally block even if getting or compressing the bitmap
		// throws. JPEG quality is 80.
		FileOutputStream out = new FileOutputStream(path);
		try {
			Bitmap bitmap = paintView.getBitmap();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			AppUtils.closeQuietly(out, "CrokiActivity");
		}
		
    	return path;
    }
    
    public static String saveSketch(CrokiActivity activity) throws FileNotFoundException{
    	return activity.saveBitmap();
    }
    
    public static ImageButton getUndoButton(CrokiActivity activity){
    	return activity.undoButton;
    }

    /**
     * The sketch listener. PaintView updates this screen through activity when a stroke starts.
     */
    public static class PaintActionListener implements PaintView.PaintListener {
        public final CrokiActivity activity;

        public PaintActionListener(CrokiActivity activity) {
            this.activity = activity;
        }

        public void onStrokeBegin() {
        }

        public void onStrokeEnd() {
        }

        public void onFirstStrokeDone() {
        }
    }

    /**
     * The palette listener. PaletteView sets the picked colour on activity's paint view.
     */
    public static class ColorPickListener implements PaletteView.ColorSelectedListener {
        public final CrokiActivity activity;

        public ColorPickListener(CrokiActivity activity) {
            this.activity = activity;
        }

        public void onColorSelected(int color) {
            activity.paintView.setColor(color);
        }
    }
}
