/*
 * Draws the audience-vote chart. onCreate fills proc with one percentage per answer, A to D, from
 * the intent extras. It then adds a custom view that paints four bars with letter labels and
 * percent captions. Bar sizes come from the layout's measured size, which is read once on the
 * first focus change and followed by a redraw. Back returns RESULT_OK to the caller.
 */
package com.app.Milioner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Random;

public class WykresActivity extends Activity {
	
	private LinearLayout chartView;
	private canvasView canvas;
	private boolean firstStart = true;
	private float barWidth;
	private float barHeight;
	private int layoutHeight;
	private int layoutWidth;
	private int bottomMargin = 50;
	private int textBottomMargin = 10;
	private int textTopMargin = 20;
	
	/**
	 * Holds one percentage per answer, indexes 0 to 3 for A to D; slots not filled in onCreate
	 * stay 0.
	 */
	public int[] proc = new int[4];
	
	public class canvasView extends View {
		
		private Paint paint = new Paint();
		private Paint gradientPaint = new Paint();
		private LinearGradient gradient = new LinearGradient(0, layoutHeight - bottomMargin, 0, layoutHeight - barHeight * proc[0] - bottomMargin, Color.GREEN , Color.WHITE , Shader.TileMode.MIRROR);
		
		
		
		public canvasView(Context context) {
			super(context);
		}
		
		
		
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			
			paint.setColor(Color.BLUE);

			gradientPaint.setDither(true);                    
			gradientPaint.setShader(gradient);
			
			
			// Bar i spans from barWidth*i+5 to barWidth*(i+1)-5 and rises bottomMargin above the
			// bottom by barHeight per percent. With a 400 by 650 layout, barWidth is 100 and
			// barHeight 6. So 40% for A covers x 5 to 95 and y 360 to 600.
			canvas.drawRect(barWidth * 0 + 5, layoutHeight - barHeight * proc[0] - bottomMargin, 
					barWidth * 0 + barWidth - 5, layoutHeight - bottomMargin, paint);

			canvas.drawRect(barWidth * 1 + 5, layoutHeight - barHeight * proc[1] - bottomMargin, 
					barWidth * 1 + barWidth - 5, layoutHeight - bottomMargin, paint);
			
			canvas.drawRect(barWidth * 2 + 5, layoutHeight - barHeight * proc[2] - bottomMargin, 
					barWidth * 2 + barWidth - 5, layoutHeight - bottomMargin, paint);
			
			canvas.drawRect(barWidth * 3 + 5, layoutHeight - barHeight * proc[3] - bottomMargin, 
					barWidth * 3 + barWidth - 5, layoutHeight - bottomMargin, paint);

			paint.setColor(Color.WHITE);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			
			// Letters sit 10 px above the layout bottom, inside the 50 px margin below the bars;
			// each percent caption sits 20 px above the top of its bar.
			canvas.drawText("A", barWidth * 0 + barWidth/2, layoutHeight - textBottomMargin, paint);
			canvas.drawText("B", barWidth * 1 + barWidth/2, layoutHeight - textBottomMargin, paint);
			canvas.drawText("C", barWidth * 2 + barWidth/2, layoutHeight - textBottomMargin, paint);
			canvas.drawText("D", barWidth * 3 + barWidth/2, layoutHeight - textBottomMargin, paint);
			
			canvas.drawText(Integer.toString(proc[0]) + " %", barWidth * 0 + barWidth/2, 
					layoutHeight - barHeight * proc[0] - bottomMargin - textTopMargin, paint);
			canvas.drawText(Integer.toString(proc[1]) + " %", barWidth * 1 + barWidth/2, 
					layoutHeight - barHeight * proc[1] - bottomMargin - textTopMargin, paint);
			canvas.drawText(Integer.toString(proc[2]) + " %", barWidth * 2 + barWidth/2, 
					layoutHeight - barHeight * proc[2] - bottomMargin - textTopMargin, paint);
			canvas.drawText(Integer.toString(proc[3]) + " %", barWidth * 3 + barWidth/2, 
					layoutHeight - barHeight * proc[3] - bottomMargin - textTopMargin, paint);

		}
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle("Tak zagłosowała publiczność:");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wykres);
		
		chartView = (LinearLayout) findViewById(R.id.pytPubPlotMain);
		// getExtras must be non-null. gdzieDobraOdp indexes proc, so it must be 0 to 3, and a
		// missing key reads as 0.
		int gdzieDobraOdp = getIntent().getExtras().getInt("gdzieDobraOdp");
		boolean ileodp = getIntent().getExtras().getBoolean("ileOdp");

		if (ileodp) {

			int[] slupki = getIntent().getExtras().getIntArray("proc");

			boolean[] czySlupki = {false, false, false, false};

			// The first value goes to the correct answer, and the next three go to randomly picked
			// free slots, redrawing until a free one comes up. slupki needs at least four entries.
			// Example: correct answer 2 and {55, 20, 15, 10} give proc[2] = 55, with 20, 15 and 10
			// spread over slots 0, 1 and 3.
			proc[gdzieDobraOdp] = slupki[0];
			czySlupki[gdzieDobraOdp] = true;

			Random rand = new Random();

			for (int i=0;i<3;i++){
				boolean czyOK = false;

				while (czyOK == false){
					int nr = rand.nextInt(4);
					Log.e("Numer", Integer.toString(nr));
					if (czySlupki[nr] == false){
						proc[nr] = slupki[i+1];
						czySlupki[nr] = true;
						czyOK = true;
					}
				}
			}

		} else {

			// Only two bars are set here: the correct answer gets dodp, index i gets reszta, and
			// the others stay 0. If i equals gdzieDobraOdp, reszta overwrites dodp.
			proc[gdzieDobraOdp] = getIntent().getExtras().getInt("dodp");
			proc[getIntent().getExtras().getInt("i")] = getIntent().getExtras().getInt(
					"reszta");

			Log.d("Suma1:", String.valueOf(getIntent().getExtras().getInt("gdzieDobraOdp")));
			Log.d("Suma2:", String.valueOf(gdzieDobraOdp));
			Log.d("Suma3:", String.valueOf(getIntent().getExtras().getInt("i")));

		}

		Log.d("Suma:", String.valueOf(proc[0]+proc[1]+proc[2]+proc[3]));
		// Until onWindowFocusChanged sets the sizes, the first draw uses zero widths and heights.
		canvas = new canvasView(this);
		chartView.addView(canvas);
	}
	
	/**
	 * Sizes are read at the first focus because the layout has no size yet during onCreate, and the
	 * chart is then drawn again with them. Both divisions are integer divisions: a height of 650
	 * gives barHeight 6, so a 100% bar is 600 px tall.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (firstStart) {
			layoutHeight = chartView.getHeight();
			layoutWidth = chartView.getWidth();
			barWidth = layoutWidth/4;
			barHeight = layoutHeight/100;
			Log.d("Height", Integer.toString(layoutHeight));
			Log.d("Width", Integer.toString(layoutWidth));
			firstStart = false;
			canvas.invalidate();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
       
        // Returns true for every key, so no key reaches the default handling; only back ends the
        // activity.
        return true;
    }

}
