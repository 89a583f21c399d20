/*
 * Resizes an alert dialog's three buttons so that overflowing labels fit side by side in one row,
 * letting them wrap onto two lines or narrowing them when needed. When the window is attached, a
 * flag arms a one-time pass at the next focus change. In that pass, loadDialogInfo finds the
 * button panel and the reflected fields, each ButtonInfo reads its button's size and text, and
 * adjust measures the labels and sets layout widths, weights and padding. adjust acts only when
 * the context theme's resource id, read through reflection, matches the LG alert dialog style.
 * Between onStart and onStop, a receiver reacts to configuration changes by polling the panel
 * width in the background and re-running adjust.
 */
package com.lge.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.internal.widget.ButtonBarLayout;
import com.lge.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;

public class AlertDialogEx extends AlertDialog {

	//widget field for using reflection
	private Field fieldMTransformed = null;
	/**
	 * Set together with fieldThemeImpl by loadDialogInfo. validateTheme reads the theme's resource
	 * id through both of them.
	 */
	private Field fieldThemeResId = null;
	private Field fieldThemeImpl = null;

	/**
	 * Width left for the button texts in the current orientation. adjust compares it with the
	 * summed label widths.
	 */
	private int totalstringspace = 0;
	/**
	 * The first nonzero button minimum width found by loadDialogInfo. getStringWidth and adjust
	 * use it as a lower bound for the computed widths.
	 */
	private int buttonMinWidth = 0; //LG min width

	//about buttons
	private ArrayList<ButtonInfo> listButtonInfo = new ArrayList<ButtonInfo>();

	//density
	private float density = 0;
	/**
	 * Compared with ButtonInfo.fontSize, which is in dp. Larger text is reset to this size before
	 * widths are chosen.
	 */
	private static final float defaultFontSize = 16.0f;

	//about loading buttons
	private boolean buttonShouldbeLoad = false;

	/**
	 * Cleared at each loadDialogInfo and set once adjust passes the theme check. The configuration
	 * receiver re-runs adjust only while it is true.
	 */
	private boolean adjusted = false;

	//views
	private View buttonPanel = null;
	/**
	 * Panel width seen by the last adjust. The background poll watches for the live width to
	 * differ from it.
	 */
	private int buttonPanelWidth = 0;
	/**
	 * Cached text space per orientation, where 0 means not yet measured. Later adjust calls in the
	 * same orientation reuse the cached value without measuring again.
	 */
	private int portWidth = 0;
	private int landWidth = 0;
	private int screenRotation = 0;

	/**
	 * Set by adjust after each sort, so bt1 holds the largest entry and bt3 the smallest.
	 */
	private ButtonInfo bt1 = null;
	private ButtonInfo bt2 = null;
	private ButtonInfo bt3 = null;

	private static final String TAG = "AlertDialogEx";

	public AlertDialogEx(Context context) {
		super(context);
	}

	public AlertDialogEx(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AlertDialogEx(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The latest poll started by the receiver. onWindowFocusChanged cancels it.
	 */
	private AsyncTask<Void, Void, Boolean> checkLayoutChanged;

	//Listen configuration change
	protected BroadcastReceiver mConfChangeListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the panel is known, a background task waits for the new layout to take effect
			// before adjusting again.
			if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				Log.d(TAG, "ACTION_CONFIGURATION_CHANGED");
				if (buttonPanel != null) {
					checkLayoutChanged = new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... params) {
							// Checks up to 10 times, 35 ms apart (2.1 * 1000 / 60 = 35.0). It
							// returns true as soon as the width changes, and also when all checks
							// pass without a change. It returns false when cancelled or
							// interrupted.
							try {
								// Get transitional resolution
								// There is no fixed way..
								for (int loop = 0; loop < 10; loop++) {
									if (isCancelled() || buttonPanel == null) {
										Log.d(TAG, "Async task canceled");
										return false;
									}
									if (buttonPanelWidth != buttonPanel
											.getWidth()) {
										return true;
									}
									Thread.sleep((long) (2.1 * 1000 / 60));
								}
								return true;
							} catch (InterruptedException e) {
								e.printStackTrace();
								return false;
							}
						}

						@Override
						protected void onPostExecute(Boolean result) {
							// Runs on the UI thread. If the task was cancelled, AsyncTask calls
							// onCancelled instead, so no adjust happens.
							if (result && adjusted) {
								Log.d(TAG,
										"call adjust through ACTION_CONFIGURATION_CHANGED");
								adjust();
							}
						};
					};
					checkLayoutChanged.execute();
				}
			}
		}
	};

	static {
		// Runs when the class is initialized. It provides nLineBreakOpportunities, which
		// loadButtonInfo calls through getLineBreakOpp.
		System.loadLibrary("hook_jni");
	}

	private static int[] getLineBreakOpp(String localTag, char[] text, int count, int[] breakOps) {
		return nLineBreakOpportunities(localTag, text, count, breakOps);
	};
	// Hangul breaking API
	private static native int[] nLineBreakOpportunities(String localTag, char[] text, int count, int[] breakOps);

	@Override
	public void onStart() {
		super.onStart();

		// Registration here pairs with unregisterReceiver in onStop, so configuration changes are
		// heard only while the dialog is started.
		IntentFilter confChangeIntent = new IntentFilter();
		confChangeIntent.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		getContext().registerReceiver(mConfChangeListener, confChangeIntent);
		Log.d(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();

		getContext().unregisterReceiver(mConfChangeListener);
		Log.d(TAG, "onStop");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Arms one loading pass. onWindowFocusChanged consumes it and reads the buttons' sizes
		// there.
		buttonShouldbeLoad = true;
		Log.d(TAG, "onAttachedToWindow");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Log.d(TAG, "onWindowFocusChanged");
		// cancel(true) interrupts the poll's sleep, so an older poll cannot call adjust after this
		// pass.
		if(checkLayoutChanged != null)
			checkLayoutChanged.cancel(true);

		if (buttonShouldbeLoad) {
			buttonShouldbeLoad = false;
			// A single button that fails to load skips adjust for the whole pass.
			if (loadDialogInfo()) {
				for (ButtonInfo eachInfo : listButtonInfo) {
					if (!eachInfo.loadButtonInfo()) {
						return;
					}
				}
				adjust();
			}
		}
	}

	/**
	 * Takes the panel's measured width, removes its horizontal padding, and removes padding plus
	 * margins for each button with nonzero text width. For example, 1000 - (24 + 24) - 3 * (32 +
	 * 8) = 832. Empty labels keep their padding in the space.
	 */
	private int getTotalStringSpace(View buttonPanel,
			ArrayList<ButtonInfo> button) {
		if (buttonPanel != null) {
			int spaceWidth = buttonPanel.getMeasuredWidth()
					- buttonPanel.getPaddingLeft() - buttonPanel.getPaddingRight();
			for (ButtonInfo eachInfo : button) {
				if (eachInfo.fullStringWidth != 0) {
					spaceWidth -= (eachInfo.paddingWidth + eachInfo.marginWidth);
				}
			}
			return spaceWidth;
		} else {
			return 0;
		}
	}

	/**
	 * Prepares one pass. It returns false if the dialog is not showing, if any reflected field is
	 * missing, or if the button panel is absent.
	 */
	private boolean loadDialogInfo() {
		Log.d(TAG, "loadDialogInfo");
		adjusted = false;
		if (!isShowing()) { return false; }
		if (listButtonInfo.size() == 0) {
			// The list is built only on the first load, as negative, neutral, positive. adjust
			// later sorts it in place, so positions do not stay tied to those roles.
			listButtonInfo.add(new ButtonInfo(getButton(BUTTON_NEGATIVE)));
			listButtonInfo.add(new ButtonInfo(getButton(BUTTON_NEUTRAL)));
			listButtonInfo.add(new ButtonInfo(getButton(BUTTON_POSITIVE)));
		}
		// loadButtonInfo divides the pixel text size by this to get dp.
		density = getContext().getResources().getDisplayMetrics().density;
		// framework button panel id
		buttonPanel = getWindow().findViewById(com.android.internal.R.id.buttonPanel);

		//load reflection fields..
		try {
			// mTransformed is TextView's displayed text. Any failure here disables the whole
			// feature for this pass.
			Class textViewClass;
			textViewClass = Class.forName("android.widget.TextView");
			fieldMTransformed = textViewClass.getDeclaredField("mTransformed");
			fieldMTransformed.setAccessible(true);

			// The theme keeps its resource id in its implementation object.
			Class resourcesThemeClass;
			resourcesThemeClass = Class.forName("android.content.res.Resources$Theme");
			fieldThemeImpl = resourcesThemeClass.getDeclaredField("mThemeImpl");
			fieldThemeImpl.setAccessible(true);
			fieldThemeResId = Class.forName("android.content.res.ResourcesImpl$ThemeImpl").getDeclaredField("mThemeResId");
			fieldThemeResId.setAccessible(true);
		} catch (Exception e) {
			Log.e(TAG, "reflection fail.. It will not work");
			return false;
		}

		if (buttonPanel != null) {
			for (ButtonInfo eachInfo : listButtonInfo) {
				// The first nonzero minimum width in list order wins. If every button reports 0,
				// the previous value stays.
				if (eachInfo.button.getMinWidth() != 0) {
					buttonMinWidth = eachInfo.button.getMinWidth();
					break;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	private void adjust() {
		if (validateTheme()) {
			adjusted = true;
			buttonPanelWidth = buttonPanel.getWidth();
			for (ButtonInfo each : listButtonInfo) {
				each.getStringWidth();
			}
			// isOverFlow is only assigned for buttons that may wrap and have text. A button
			// limited to one line keeps its last value, false at first, so the order of the list
			// does not matter here.
			if (listButtonInfo.get(0).isOverFlow == false
					&& listButtonInfo.get(1).isOverFlow == false
					&& listButtonInfo.get(2).isOverFlow == false) {

				Log.d(TAG, "CASE0");
				return;
			}
			// The widths below are for one row: the framework's button bar must not stack them.
			if (listButtonInfo.get(0).button.getParent() instanceof ButtonBarLayout) {
				((ButtonBarLayout) listButtonInfo.get(0).button.getParent()).setAllowStacking(false);
			}
			int stringwidth = 0;
			for (ButtonInfo each : listButtonInfo) {
				// fontSize is not updated afterwards, so each adjust repeats this resize and
				// re-measurement.
				if (each.fontSize > defaultFontSize) {
					Log.d(TAG, "font resized...");
					each.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							defaultFontSize);
					each.getStringWidth();
				}
				// Empty labels add nothing. Any other label counts at least buttonMinWidth, so
				// with a minimum of 90, labels of 60 and 150 add 240.
				if (each.buttonString.length() != 0) {
					stringwidth = stringwidth
							+ ((each.fullStringWidth >= buttonMinWidth) ? each.fullStringWidth
									: buttonMinWidth);
				}
			}
			if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (landWidth == 0) {
					landWidth = getTotalStringSpace(buttonPanel, listButtonInfo);
					totalstringspace = landWidth;
				} else {
					totalstringspace = landWidth;
				}
			} else {
				if (portWidth == 0) {
					portWidth = getTotalStringSpace(buttonPanel, listButtonInfo);
					totalstringspace = portWidth;
				} else {
					totalstringspace = portWidth;
				}
			}
			Log.d(TAG, "SPACE :" + totalstringspace + "   WIDTH :" + stringwidth);

			// Sorts largest longestLineWidth first, so bt1 is the button that gains most from
			// wrapping.
			Collections.sort(listButtonInfo, new ButtonCompLongest());

			bt1 = listButtonInfo.get(0);
			bt2 = listButtonInfo.get(1);
			bt3 = listButtonInfo.get(2);

			if (totalstringspace >= stringwidth) {
				Log.d(TAG, "CASE 0");
				bt1.setButtonWidth(bt1.fullStringWidth, 1.0f);
				bt2.setButtonWidth(bt2.fullStringWidth, 1.0f);
				bt3.setButtonWidth(bt3.fullStringWidth, 1.0f);
				return;
			} else if (totalstringspace > bt3.fullStringWidth + bt2.fullStringWidth + bt1.longestLineWidth) {
				Log.d(TAG, "CASE 1");
				bt1.setButtonWidth(bt1.longestLineWidth, 1.0f);
				bt2.setButtonWidth(bt2.fullStringWidth, 1.0f);
				bt3.setButtonWidth(bt3.fullStringWidth, 1.0f);
				return;
			} else if (totalstringspace > bt3.fullStringWidth + bt2.longestLineWidth + bt1.longestLineWidth) {
				Log.d(TAG, "CASE 2");
				bt1.setButtonWidth(bt1.longestLineWidth, 1.0f);
				bt2.setButtonWidth(bt2.longestLineWidth, 1.0f);
				bt3.setButtonWidth(bt3.fullStringWidth, 1.0f);
				return;
			} else if (totalstringspace > bt3.longestLineWidth + bt2.longestLineWidth + bt1.longestLineWidth) {
				Log.d(TAG, "CASE 3");
				bt1.setButtonWidth(bt1.longestLineWidth, 1.0f);
				bt2.setButtonWidth(bt2.longestLineWidth, 1.0f);
				bt3.setButtonWidth(bt3.longestLineWidth, 1.0f);
				return;
			}
			// Sorts by half width, largest first, for the cases that narrow buttons to their
			// halves.
			Collections.sort(listButtonInfo, new ButtonCompHarf());

			bt1 = listButtonInfo.get(0);
			bt2 = listButtonInfo.get(1);
			bt3 = listButtonInfo.get(2);

			if (totalstringspace > bt3.longestLineWidth + bt2.longestLineWidth + bt1.harfWidth) {
				Log.d(TAG, "CASE 4");
				bt1.setButtonWidth(bt1.harfWidth, 1.0f);
				bt2.setButtonWidth(bt2.longestLineWidth, 1.0f);
				bt3.setButtonWidth(bt3.longestLineWidth, 1.0f);
				return;
			} else if (totalstringspace > bt3.longestLineWidth + bt2.harfWidth + bt1.harfWidth) {
				Log.d(TAG, "CASE 5");
				bt1.setButtonWidth(bt1.harfWidth, 1.0f);
				bt2.setButtonWidth(bt2.harfWidth, 1.0f);
				bt3.setButtonWidth(bt3.longestLineWidth, 1.0f);
				return;
			} else if (totalstringspace > bt3.harfWidth + bt2.harfWidth + bt1.harfWidth) {
				Log.d(TAG, "CASE 6");
				bt1.setButtonWidth(bt1.harfWidth, 1.0f);
				bt2.setButtonWidth(bt2.harfWidth, 1.0f);
				bt3.setButtonWidth(bt3.harfWidth, 1.0f);
				return;
			} else {
				// Even halves do not fit here. bt1 gets width 0 with weight 1, so it fills
				// whatever remains, and the others get fixed widths with weight 0.
				if (bt3.buttonString.length() != 0) {
					if (totalstringspace > bt3.harfWidth + bt2.harfWidth + bt3.harfWidth) {
						Log.d(TAG, "CASE 7");
						bt1.setButtonWidth(0, 1.0f);
						bt2.setButtonWidth(bt2.harfWidth, 0f);
						bt3.setButtonWidth(bt3.harfWidth, 0f);
						return;
					} else if (totalstringspace > bt3.harfWidth * 3) {
						Log.d(TAG, "CASE 8");
						bt1.setButtonWidth(0, 1.0f);
						bt2.setButtonWidth((totalstringspace - bt3.harfWidth) / 2, 0.0f);
						bt3.setButtonWidth(bt3.harfWidth, 0.0f);
						return;
					} else {
						// Splits the space evenly. For example, 600 / 3 = 200 each for bt2 and
						// bt3, before setButtonWidth adds padding.
						Log.d(TAG, "CASE FIANL 1");
						bt1.setButtonWidth(0, 1.0f);
						bt2.setButtonWidth(totalstringspace / 3, 0.0f);
						bt3.setButtonWidth(totalstringspace / 3, 0.0f);
						return;
					}
				} else if (bt2.buttonString.length() != 0) {
					if (totalstringspace > bt2.harfWidth * 2) {
						Log.d(TAG, "CASE 9");
						bt1.setButtonWidth(0, 1.0f);
						bt2.setButtonWidth(bt2.harfWidth, 0f);
						return;
					} else {
						Log.d(TAG, "CASE FIANL 2");
						bt1.setButtonWidth(0, 1.0f);
						bt2.setButtonWidth(totalstringspace / 2, 0.0f);
						return;
					}
				} else {
					// No width is set here. The stacking switch and any font resize made above
					// stay in effect.
					Log.d(TAG, "CASE FIANL 3");
					return;
				}
			}
		} else {
			Log.w(TAG, "AlertDialogEx Support only LG Theme");
		}
	}

	/**
	 * Reads the resource id of the context theme through its implementation object. Any reflection
	 * error counts as a mismatch.
	 */
	private boolean validateTheme() {
		Resources.Theme dialogTheme;
		int dialogThemeId;
		try {
			dialogTheme = getContext().getTheme();
			dialogThemeId = fieldThemeResId.getInt(fieldThemeImpl.get(dialogTheme));
			if (dialogThemeId == R.style.Theme_LGE_Default_Dialog_Alert) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "fail to get theme id.");
			return false;
		}
	}

	// class for managing button information
	private class ButtonInfo {
		private Button button = null;
		/**
		 * Width inside the button left for text, set by loadButtonInfo. getStringWidth compares
		 * the label width with it to set isOverFlow.
		 */
		private int stringSpace = 0; //text span
		private int fullStringWidth = 0; //full string width
		private float fontSize = 0; //font size
		private int longestLineWidth = 0; //longest line length
		/**
		 * Only ever cleared, when the break array has more than three entries, and it stays false
		 * on later passes.
		 */
		private boolean singleWord = true;
		/**
		 * The left padding doubled. setButtonWidth gives half of a padding value to each side.
		 */
		private int paddingWidth = 0; //padding value
		private int marginWidth = 0; //margin value
		/**
		 * oHarfWidth raised to at least buttonMinWidth.
		 */
		private int harfWidth = 0; //harf of full string
		private boolean isOverFlow = false;
		/**
		 * The raw half or longest-line width before the minimum is applied. The comparators break
		 * ties with it.
		 */
		private int oHarfWidth = 0;
		private String buttonString = null;
		private int[] lineBreakArray = null;

		private ButtonInfo(Button initVal) {
			this.button = initVal;
		}

		/**
		 * Returns false only for a null button or an unreadable text. For example, a 300 px button
		 * with 24 px side padding and 4 px margins gets stringSpace 300 - 48 - 8 = 244.
		 */
		private boolean loadButtonInfo() {
			if (button != null) {
				fontSize = button.getTextSize() / density;
				paddingWidth = button.getPaddingLeft() * 2; //padding
				LinearLayout.LayoutParams buttonParam = (LinearLayout.LayoutParams) button.getLayoutParams();
				marginWidth = buttonParam.leftMargin + buttonParam.rightMargin; //margin
				stringSpace = button.getWidth() - paddingWidth - marginWidth; //span is total space - (left and right padding) - (left and right margin)
				// mTransformed holds the displayed (transformed) text
				try {
					buttonString = ((CharSequence) fieldMTransformed.get(button)).toString();
				} catch (Exception e) {
					Log.e(TAG, "Fail to get buttonString");
					return false;
				}
				// The current array is passed back in as breakOps, and the result replaces it.
				lineBreakArray = getLineBreakOpp(button.getPaint().getTextLocale().toLanguageTag(), buttonString.toCharArray(), buttonString.length(), lineBreakArray);
				return true;
			} else {
				return false;
			}
		}

		// Get stringwidth
		// 1. get width For each character
		// 2. if button is single line, every width is the full width
		// 3. if multiline width,
		// 		1) pick the (non hangul) line break closest to the middle as the first line
		// 		2) the longer of the two lines is the longest / harf width
		private void getStringWidth() {
			// Each character width is truncated to int before summing, so two 7.6 px characters
			// give 14, not 15.2.
			int linebreakcount = 1; //break opportunities counter
			int break_before = 0; //width up to the last usable break
			int before_break = 0; //running width
			int firstLineWidth = 0;
			float[] tempWidthArray = new float[buttonString.length()];
			int fullWidth = 0; // full recursive width of buttonString
			int stringHarfWidth = 0;

			button.getPaint().getTextWidths(buttonString, tempWidthArray);

			for (float each : tempWidthArray) {
				fullWidth += (int) each;
			}

			// Single-line buttons use the full width for every measure. The minimum-width clamp
			// and isOverFlow are skipped for them.
			if (button.getMaxLines() == 1) {
				longestLineWidth = fullWidth;
				harfWidth = fullWidth;
				oHarfWidth = fullWidth;
				fullStringWidth = fullWidth;
			} else {
				if (lineBreakArray.length > 3) {
					singleWord = false;
				}
				// Walks the characters with a running width and reads break entries from index 1.
				// A non-Hangul break becomes a candidate, and the first candidate past half the
				// width ends the walk, keeping whichever of it and the previous candidate is
				// nearer the middle. For example, with a full width of 200 and candidates 60 and
				// 130, 130 wins because 30 < 40.
				for (int index = 0; index < buttonString.length(); index++) {
					// An entry of 0 or less ends the scan. If no candidate passed the middle,
					// firstLineWidth stays 0 and the longest line is the full width.
					if (lineBreakArray[linebreakcount] <= 0) {
						break;
					}
					if (index == lineBreakArray[linebreakcount] - 1) {
						// The running width normally excludes the character at index. For the last
						// break, marked by a following -1, that character is added first.
						if (lineBreakArray[linebreakcount + 1] == -1) {
							before_break += (int) tempWidthArray[index];
						}
						if (!isHangul(buttonString.charAt(index))) {
							int previousBreak = break_before;
							break_before = before_break;
							if (break_before > fullWidth / 2) {
								// With no earlier candidate, the first break past the middle is
								// taken as the first line.
								if (previousBreak == 0) {
									firstLineWidth = break_before;
									break;
								} else if ((break_before - fullWidth / 2) < (fullWidth / 2 - previousBreak)) {
									firstLineWidth = break_before;
									break;
								} else {
									firstLineWidth = previousBreak;
									break;
								}
							}
						}
						linebreakcount++;
					}
					before_break += (int) tempWidthArray[index];
				}

				fullStringWidth = fullWidth;
				if (singleWord) {
					// For one word, the half is the shortest prefix wider than half the text. For
					// example, five 10 px characters give 30, since 30 > 25. The longest line
					// stays the full width.
					for (float each : tempWidthArray) {
						stringHarfWidth += (int) each;
						if (stringHarfWidth > fullWidth / 2) {
							longestLineWidth = fullWidth;
							oHarfWidth = stringHarfWidth;
							break;
						}
					}
				} else {
					longestLineWidth = (fullStringWidth - firstLineWidth > firstLineWidth) ? (fullStringWidth - firstLineWidth) : firstLineWidth;
					oHarfWidth = longestLineWidth;
				}
				// Empty labels keep their previous clamped widths and overflow flag.
				if (fullStringWidth != 0) {
					harfWidth = (buttonMinWidth > oHarfWidth) ? buttonMinWidth : oHarfWidth;
					longestLineWidth = (buttonMinWidth > longestLineWidth) ? buttonMinWidth : longestLineWidth;
					isOverFlow = fullWidth > stringSpace;
				}
			}
		}

		/**
		 * Skips buttons with empty labels. A width of 0 leaves the layout width at 0 so the weight
		 * decides the size; otherwise padding is added.
		 */
		private void setButtonWidth(int width, float weight) {
			if (fullStringWidth != 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
				if (width == 0) {
					params.width = 0;
				} else {
					params.width = width + paddingWidth;
				}
				params.weight = weight;
				button.setLayoutParams(params);
				// For a single word narrowed below its full width, the extra width over oHarfWidth
				// becomes side padding, keeping the text area at oHarfWidth. For example, width
				// 180, half 150 and padding 48 give a layout width of 228 and 39 px per side.
				if (singleWord && fullStringWidth > width && width > oHarfWidth) {
					int paddingguide = (width - oHarfWidth) + paddingWidth;
					button.setPadding(paddingguide / 2, button.getPaddingTop(),
							paddingguide / 2, button.getPaddingBottom());
					Log.d(TAG, "MIN Width: " + (paddingWidth + width) + "  padding: " + paddingguide + "  full: " + fullStringWidth + "  long: " + longestLineWidth + "  harf: " + harfWidth + "   [" + buttonString + "]");
				} else {
					// Restores the padding from loadButtonInfo, undoing any widening from an
					// earlier pass. Odd values lose 1 px to integer halving.
					button.setPadding(paddingWidth / 2, button.getPaddingTop(),
							paddingWidth / 2, button.getPaddingBottom());
					Log.d(TAG, "NOR Width: " + (paddingWidth + width) + "  padding: " + paddingWidth + "  full: " + fullStringWidth + "  long: " + longestLineWidth + "  harf: " + harfWidth + "   [" + buttonString + "]");
				}
			}
		}
	}

	/**
	 * Puts lhs first when its harfWidth is larger. On equal halves, lhs goes first only if its
	 * oHarfWidth is larger.
	 */
	private class ButtonCompHarf implements Comparator<ButtonInfo> {
		@Override
		public int compare(ButtonInfo lhs, ButtonInfo rhs) {
			if (lhs.harfWidth > rhs.harfWidth) {
				return -1;
			} else if (lhs.harfWidth == rhs.harfWidth) {
				if (lhs.oHarfWidth > rhs.oHarfWidth) {
					return -1;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
	}

	/**
	 * Puts lhs first when its longestLineWidth is larger. On equal widths, lhs goes first only if
	 * its oHarfWidth is larger.
	 */
	private class ButtonCompLongest implements Comparator<ButtonInfo> {
		@Override
		public int compare(ButtonInfo lhs, ButtonInfo rhs) {
			if (lhs.longestLineWidth > rhs.longestLineWidth) {
				return -1;
			} else if (lhs.longestLineWidth == rhs.longestLineWidth) {
				if (lhs.oHarfWidth > rhs.oHarfWidth) {
					return -1;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}
	}

	/**
	 * Only these three Unicode blocks count. Hangul characters from other blocks are treated as
	 * non-Hangul breaks.
	 */
	private boolean isHangul(char input) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(input);
		return (block == Character.UnicodeBlock.HANGUL_SYLLABLES
				|| block == Character.UnicodeBlock.HANGUL_JAMO || block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO);
	}

	// replaces the dialog created by BuilderEx with an AlertDialogEx
	@Aspect
	public static class MethodOverride {
		/**
		 * The closure is never proceeded, so the AlertDialog constructor does not run. The new
		 * dialog is built from the context argument alone.
		 */
		@Around(argNames = "context,arc", value = "(call(AlertDialog.new(..)) && (this(AlertDialogEx.BuilderEx) && args(context, ..)))")
		public AlertDialog replaceBuilder(Context context, AroundClosure arc) {
			return new AlertDialogEx(context);
		}
	}

	/**
	 * Adds no behavior of its own. Being a BuilderEx instance is what the advice's this() test
	 * matches.
	 */
	public static class BuilderEx extends AlertDialog.Builder {
		public BuilderEx(Context context) {
			super(context);
		}
		public BuilderEx(Context context, int theme) {
			super(context, theme);
		}
	}
}
