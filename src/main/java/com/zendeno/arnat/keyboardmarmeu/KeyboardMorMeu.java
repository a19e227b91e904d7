/*
 * Runs an on-screen keyboard as an Android input method service that switches between a language-1
 * layout set (the _th XML files) and a language-2 set, each with a normal page and two symbol
 * pages. onCreateInputView reads the theme, text-size, layout-variant, transparency and language
 * preferences, inflates a matching CustomKeyboardView and builds all six Keyboard objects.
 * onStartInputView calls it again on each start, so every edit session begins with fresh
 * keyboards, the normal page and shift off. onKey handles each key press through the shared fields
 * MyKeyboardState, MyLanguageState and shift. onFinishInputView saves the current language, which
 * the next onCreateInputView reads back.
 */
package com.zendeno.arnat.keyboardmarmeu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

/**
 * Acts as its own key listener: onCreateInputView registers this object with the view, so presses
 * come back into onKey.
 */
public class KeyboardMorMeu extends  InputMethodService 
								  implements KeyboardView.OnKeyboardActionListener {
    /**
     * The visible keyboard view. Every branch of onKey swaps Keyboard objects into it with
     * setKeyboard.
     */
    private CustomKeyboardView MyKeyboardView;
    /**
     * Text-size preference: 1, 2 or 3 picks which set of layout files (keyboard, keyboard2 or
     * keyboard3 and their themed versions) is inflated.
     */
    public int msizeText;
    /**
     * Layout-variant preference: 1, 2 or 3 picks the XML suffix (none, 2 or 3) used each time a
     * Keyboard is built, in onCreateInputView and in onKey.
     */
    public int mFloating;
    /**
     * Language-1 normal page. It is rebuilt from the _caps mode when shift turns on and from the
     * normal mode when shift turns off.
     */
    private Keyboard MyKeyboard;
    private Keyboard MyKeyboard2;
    private Keyboard symbolKeyBoard;
    private Keyboard symbolKeyBoard2;
    private Keyboard symbolKeyBoardEng;
    private Keyboard symbolKeyBoardEng2;
    
    /**
     * Records which page is shown by storing the R.integer id that was passed as the mode when
     * that page was built. The -2, -3 and language branches of onKey compare against these ids to
     * choose the next page.
     */
    private int MyKeyboardState=R.integer.keyboard_normal;
    /**
     * 1 selects the _th layouts and 2 the others. The language key swaps between the two, and
     * onFinishInputView saves the value.
     */
    private int MyLanguageState=1;
    InputMethodManager imm ;
    
    
    //Shift state can have 
    //0:shift off
    //1:shift on
    //2:shift lock
    public static int shift =0;
    /**
     * Theme preference: 0 to 8 set a plain colour background and 9 to 12 set an image. The layout
     * file is chosen by 0, 1, 9 or any other value.
     */
    public static int theme =0;
    /**
     * Whether the default branch of onKey upper-cases a letter. It is recomputed from shift before
     * each typed character.
     */
    private boolean isCaps =false;
    
    /**
     * Set true when the editor's action is GO, SEARCH or SEND. Both onCreateInputView and the done
     * key update it.
     */
    public static boolean mySearch = false;
    
    //My_Numseekleval
    int seekleval;
    final String PREF_NAME = "PREF_BT_KEYBOARD";
    /**
     * Preference keys. The seek level is read as an int; the other values are stored as strings
     * and parsed with Integer.valueOf.
     */
    final String KEY_Numseekleval = "My_Numseekleval";
    final String KEY_BgKeyborad = "My_Theme_nat";
    final String KEY_SizeText = "My_size_cha_nat";
    final String KEY_Floating = "My_set_floating_nat";
    final String KEY_Language = "My_set_Language_nat";
    /**
     * View alpha derived from the seek level, as level * 5 / 100 + 0.5.
     */
    float AlphaSeekleval ;
    
    protected static final int RESULT_SPEECH = 1;
    
    /**
     * Describe the one character before the cursor, sampled at the start of onKey. When
     * getTextBeforeCursor returns null, they keep the values from the previous key.
     */
    boolean prevIsUpperVowel;
	boolean prevIsToneMark;
	boolean prevIsTrailingVowel;
    
    /**
     * Builds the whole keyboard from preferences. onStartInputView calls it again each time input
     * starts, which replaces the view, every Keyboard object and the shift state.
     */
    @Override
    public View onCreateInputView() {
        	// get the KeyboardView and add our Keyboard layout to it
   		 	// Getting reference to input method manager service.
    	imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	// Defaults when a key is absent: theme 0, text size 2, variant 2, language 1.
        	// Integer.valueOf throws NumberFormatException if a stored value is not a decimal
        	// integer.
        	SharedPreferences PreferencesNat = PreferenceManager.getDefaultSharedPreferences(this);
        	String themePref = PreferencesNat.getString(KEY_BgKeyborad, "0");
        	String sizeTextPref = PreferencesNat.getString(KEY_SizeText, "2");
        	String floatingPref = PreferencesNat.getString(KEY_Floating, "2");
        	String languagePref = PreferencesNat.getString(KEY_Language, "1"); // set th flag
        	
        	seekleval = PreferencesNat.getInt(KEY_Numseekleval, 10);
        	// Worked example: the default level 10 gives 10 * 5 = 50, 50 / 100 = 0.5, 0.5 + 0.5 =
        	// 1.0 (opaque). Level 4 gives 20 / 100 + 0.5 = 0.7.
        	AlphaSeekleval = seekleval*5;
        	AlphaSeekleval = AlphaSeekleval/100; 
        	AlphaSeekleval =(float) (AlphaSeekleval + 0.5); 
        	EditorInfo editInfo = getCurrentInputEditorInfo();
        	// Masks the action bits out of imeOptions. GO, SEARCH and SEND set mySearch;
        	// UNSPECIFIED and every other action clear it.
        	switch (editInfo.imeOptions & EditorInfo.IME_MASK_ACTION) {
        	    case EditorInfo.IME_ACTION_GO:
        		mySearch = true;
        		break;
        	case EditorInfo.IME_ACTION_SEARCH:
        		mySearch = true;
        		break;
        	case EditorInfo.IME_ACTION_UNSPECIFIED:
        		mySearch = false;
        		break;
        		
        	case EditorInfo.IME_ACTION_SEND:
        		mySearch = true;
        		break;
        	default:
        		mySearch = false;
        		break;
        	} 
        	
        	msizeText = Integer.valueOf(sizeTextPref);
        	mFloating = Integer.valueOf(floatingPref);
        	theme = Integer.valueOf(themePref);
	          	// Picks the layout file from text size and theme. Theme 0 and 1 have their own
	          	// files, theme 9 the white-image file, and any other theme the black-image file.
	          	if(msizeText ==1){
	          		if(theme==0){
				              	MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
	          			}else if(theme==1){
	          					MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_white, null);
				        	}else if(theme==9){
				        			MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_white_image, null);
				        	}else {
				        			MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_black_image, null);
				        	}
	          			}else if(msizeText ==2){
				              	if(theme==0){
				        		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard2, null);
				              	}else if(theme==1){
				              		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_white2, null);
				              	}else if(theme==9){
				              		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_white_image2, null);
				              	}else {
				              		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_black_image2, null);
				              	}
				    		}else if(msizeText ==3){
				    			 if(theme==0){
				    	        		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard3, null);
				    	              	}else if(theme==1){
				    	              		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_white3, null);
				    	              	}else if(theme==9){
				    	              		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_white_image3, null);
				    	              	}else {
				    	              		MyKeyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_black_image3, null);
				    	              	}
				    	    		
				    		}
	          // Sets the background over the inflated layout: colours for 0 to 8, image drawables
	          // for 9 to 12. Other values keep the layout's own background.
	          if(theme==0){
		        	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_black);
	          }else	if(theme==1){
	        	  	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_white);
	          }else	if(theme==2){
	        	  	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_blue);
	          	}else	if(theme==3){
	          		MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_pink);
	          	}else	if(theme==4){
	          	  	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_green);
	          	}else	if(theme==5){
	          	  	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_yellow);
	          	}else	if(theme==6){
	          	  	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_orange);
	          	}else	if(theme==7){
	          	  	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_purple);
	          	}else	if(theme==8){
	          	  	MyKeyboardView.setBackgroundResource(R.color.bgKeyboard_red);
	          	}else	if(theme==9){
	        	  	MyKeyboardView.setBackgroundResource(R.drawable.skynat);
	          	}else	if(theme==10){
	          	  	MyKeyboardView.setBackgroundResource(R.drawable.chickennat);
	          	}else	if(theme==11){
	          	  	MyKeyboardView.setBackgroundResource(R.drawable.treenat);
	          	}else	if(theme==12){
	          	  	MyKeyboardView.setBackgroundResource(R.drawable.fowernat);
	          	}
	          //Set alpha 
	          MyKeyboardView.setAlpha(AlphaSeekleval);
	          
	          // All six pages are built up front from the same variant. The number passed as the
	          // third argument is the Keyboard mode, which selects which rows of the XML are
	          // loaded.
	          if(mFloating==1){
	        	  MyKeyboard = new Keyboard(this, R.xml.qwerty_th,R.integer.keyboard_normal);
	        		MyKeyboard2 = new Keyboard(this, R.xml.qwerty,R.integer.keyboard_normal_eng);
		        	symbolKeyBoard = new Keyboard(this, R.xml.qwerty_th,R.integer.keyboard_symbol);
		        	symbolKeyBoard2 = new Keyboard(this, R.xml.qwerty_th,R.integer.keyboard_symbol2);
		        	
		        	symbolKeyBoardEng = new Keyboard(this, R.xml.qwerty,R.integer.keyboard_symbol_eng);
		        	symbolKeyBoardEng2 = new Keyboard(this, R.xml.qwerty,R.integer.keyboard_symbol_eng2);
	          }else if(mFloating==2){
	        	  MyKeyboard = new Keyboard(this, R.xml.qwerty_th2,R.integer.keyboard_normal);
	        	  MyKeyboard2 = new Keyboard(this, R.xml.qwerty2,R.integer.keyboard_normal_eng);
		        	
		        	symbolKeyBoard = new Keyboard(this, R.xml.qwerty_th2,R.integer.keyboard_symbol);
		        	symbolKeyBoard2 = new Keyboard(this, R.xml.qwerty_th2,R.integer.keyboard_symbol2);
		        	
		        	symbolKeyBoardEng = new Keyboard(this, R.xml.qwerty2,R.integer.keyboard_symbol_eng);
		        	symbolKeyBoardEng2 = new Keyboard(this, R.xml.qwerty2,R.integer.keyboard_symbol_eng2);
	          	}else if(mFloating==3){
	        	  MyKeyboard = new Keyboard(this, R.xml.qwerty_th3,R.integer.keyboard_normal);
	        	  MyKeyboard2 = new Keyboard(this, R.xml.qwerty3,R.integer.keyboard_normal_eng);
		        	
		        	symbolKeyBoard = new Keyboard(this, R.xml.qwerty_th3,R.integer.keyboard_symbol);
		        	symbolKeyBoard2 = new Keyboard(this, R.xml.qwerty_th3,R.integer.keyboard_symbol2);
		        	
		        	symbolKeyBoardEng = new Keyboard(this, R.xml.qwerty3,R.integer.keyboard_symbol_eng);
		        	symbolKeyBoardEng2 = new Keyboard(this, R.xml.qwerty3,R.integer.keyboard_symbol_eng2);
	          }
	          // Reads the saved language back so the keyboard reopens in the language last used,
	          // as written by onFinishInputView.
	          MyLanguageState = Integer.valueOf(languagePref);
	          // Both keyboards are built unshifted, so shift starts off.
	          shift = 0;
	          // Shows that language's normal page and records its mode id as MyKeyboardState,
	          // which the page-switching branches in onKey rely on.
	          if(MyLanguageState==1){
				    MyKeyboardView.setKeyboard(MyKeyboard);
				  	MyKeyboardState=R.integer.keyboard_normal;
		          }else if(MyLanguageState==2){
		        	    MyKeyboardView.setKeyboard(MyKeyboard2);
		        	  	MyKeyboardState=R.integer.keyboard_normal_eng;
		          }
	         // Without this listener, onKey would never receive presses from the view.
	         MyKeyboardView.setOnKeyboardActionListener(this);
	          return MyKeyboardView;
    }
    /*
     * N:อักษรปกติ ภาษา ไทย 
     * ' s_: อักษรสัญลักษณ์ ภาษา ไทย
     * ^ b_:อักษรปกติ ภาษา อังกฤษ
     * _ v_:อักษรสัญลักษณ์ ภาษา อังกฤษ
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
           // Plays the click, samples the preceding character, handles the key, and then ends a
           // one-shot shift. The order matters: the prev flags must be read before this key's text
           // is committed.
           InputConnection ic = getCurrentInputConnection();
           playClick(primaryCode);
           // Only one character is requested, so each flag describes just the character right
           // before the cursor.
           CharSequence before = ic.getTextBeforeCursor(1, 0);
       	if(before!=null){
       		prevIsTrailingVowel = "\u0e33\u0e32\u0e30\u0e40\u0e41\u0e46\u0e42\u0e44\u0e43".contains(before);
    		prevIsToneMark = "\u0e4a\u0e47\u0e4b\u0e48\u0e49\u0e4c".contains(before);
    	 	prevIsUpperVowel = "\u0e36\u0e37\u0e34\u0e35\u0e31\u0e38\u0e39".contains(before);
       	}
           // Negative Keyboard constants are control keys; 4 and 8 are this keyboard's own codes;
           // anything else is treated as a character code.
           switch(primaryCode){
          // Removes one character before the cursor.
          case Keyboard.KEYCODE_DELETE : 
        	ic.deleteSurroundingText(1, 0);
          break;   
          // Clears shift and opens SettingsActivity. FLAG_ACTIVITY_NEW_TASK is needed because the
          // activity is started from a service context, not from an activity.
          case Keyboard.KEYCODE_ALT: // -6
        	  if(shift!=0) shift=0;
        	  MyKeyboardView.setShifted(false);
        	// start new activity
  	        	   Intent i = new Intent(this, SettingsActivity.class);
		   			// set the flag to launch if not active or existing
		   			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   			// launch the app
		   			startActivity(i); 
          break;
           // Re-reads the action from the current editor each time, since it may differ from the
           // one seen when the view was built.
           case Keyboard.KEYCODE_DONE :// -4
        	   	int imeActionId = getCurrentInputEditorInfo().imeOptions &EditorInfo.IME_MASK_ACTION;
        	   	// GO, SEARCH and SEND run the editor's action through sendDefaultEditorAction.
        	   	// Other actions get only an ENTER key-down event, so the editor sees a plain
        	   	// newline.
        	   	switch(imeActionId){
	        	    case EditorInfo.IME_ACTION_GO:
        	    	sendDefaultEditorAction(true);
        	    	mySearch = true;
	        		break;
	        	case EditorInfo.IME_ACTION_SEARCH:
	        		mySearch = true;
        	    	sendDefaultEditorAction(true);
	        		break;
	        	case EditorInfo.IME_ACTION_UNSPECIFIED:
	        		ic.sendKeyEvent( new KeyEvent(KeyEvent.ACTION_DOWN,
								 					KeyEvent.KEYCODE_ENTER));
	        		mySearch = false;
	        		break;
	        	case EditorInfo.IME_ACTION_SEND:
        	    	sendDefaultEditorAction(true);
	        		mySearch = true;
	        		break;
	        	default:
	        		ic.sendKeyEvent( new KeyEvent(KeyEvent.ACTION_DOWN,
		 					KeyEvent.KEYCODE_ENTER));
	        		mySearch = false;
	        		break;
	        	} 
          break;   	   
          // Cycles symbol pages in the current language: normal to symbol, symbol to symbol2,
          // symbol2 back to symbol. This key never returns to the normal page; -3 does that.
          case Keyboard.KEYCODE_MODE_CHANGE:// -2  s_ or ' 
        	if(MyKeyboardView != null){  
        		if(MyLanguageState==1){
		        	// The null checks rebuild a page lazily with the current variant.
		        	// onCreateInputView normally has built it already.
		        	if(MyKeyboardState==R.integer.keyboard_normal){//keyboard_symbol
		        		if(symbolKeyBoard==null){
		        			if(mFloating==1){
		        				symbolKeyBoard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_symbol);			        			
		    	        	}else if(mFloating==2){
		    	        		symbolKeyBoard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_symbol);	
		    	        	}else if(mFloating==3){
		    	        		symbolKeyBoard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_symbol);	
		    	        	}
		        		}
		        		MyKeyboardView.setKeyboard(symbolKeyBoard);
			        	MyKeyboardState = R.integer.keyboard_symbol;
		        	}else if(MyKeyboardState==R.integer.keyboard_symbol){//keyboard_symbol2
		        		if(symbolKeyBoard2==null){
		        			if(mFloating==1){
		        				symbolKeyBoard2 = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_symbol2);			        			
		    	        	}else if(mFloating==2){
		    	        		symbolKeyBoard2 = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_symbol2);	
		    	        	}else if(mFloating==3){
		    	        		symbolKeyBoard2 = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_symbol2);	
		    	        	}
		        		}
		        		MyKeyboardView.setKeyboard(symbolKeyBoard2);
			        	MyKeyboardState=R.integer.keyboard_symbol2;
		        	}else if(MyKeyboardState==R.integer.keyboard_symbol2){//keyboard_symbol
		        		if(symbolKeyBoard==null){
		        			if(mFloating==1){
		        				symbolKeyBoard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_symbol);			        			
		    	        	}else if(mFloating==2){
		    	        		symbolKeyBoard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_symbol);	
		    	        	}else if(mFloating==3){
		    	        		symbolKeyBoard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_symbol);	
		    	        	}
		        		}
		        		MyKeyboardView.setKeyboard(symbolKeyBoard);
			        	MyKeyboardState=R.integer.keyboard_symbol;
		        	}
		        	// Symbol pages never show shift, so both the counter and the view flag are
		        	// cleared after any page change.
		        	if(shift!=0) shift=0;
		        	MyKeyboardView.setShifted(false);
	 	    		
	        		}else if(MyLanguageState==2){
			        	// Same cycle for language 2, using its own symbol pages and mode ids.
			        	if(MyKeyboardState==R.integer.keyboard_normal_eng){//keyboard_symbol
			        		if(symbolKeyBoardEng==null){
			        			if(mFloating==1){
			        				symbolKeyBoardEng = new Keyboard(this,R.xml.qwerty,R.integer.keyboard_symbol_eng);			        			
			    	        	}else if(mFloating==2){
			    	        		symbolKeyBoardEng = new Keyboard(this,R.xml.qwerty2,R.integer.keyboard_symbol_eng);	
			    	        	}else if(mFloating==3){
			    	        		symbolKeyBoardEng = new Keyboard(this,R.xml.qwerty3,R.integer.keyboard_symbol_eng);	
			    	        	}
			        		}
			        		MyKeyboardView.setKeyboard(symbolKeyBoardEng);
				        	MyKeyboardState = R.integer.keyboard_symbol_eng;
			        	}else if(MyKeyboardState==R.integer.keyboard_symbol_eng){//keyboard_symbol2
			        		if(symbolKeyBoardEng2==null){
			        			if(mFloating==1){
			        				symbolKeyBoardEng2 = new Keyboard(this,R.xml.qwerty,R.integer.keyboard_symbol_eng2);			        			
			    	        	}else if(mFloating==2){
			    	        		symbolKeyBoardEng2 = new Keyboard(this,R.xml.qwerty2,R.integer.keyboard_symbol_eng2);	
			    	        	}else if(mFloating==3){
			    	        		symbolKeyBoardEng2 = new Keyboard(this,R.xml.qwerty3,R.integer.keyboard_symbol_eng2);	
			    	        	}
			        		}
			        		MyKeyboardView.setKeyboard(symbolKeyBoardEng2);
				        	MyKeyboardState=R.integer.keyboard_symbol_eng2;
			        	}else if(MyKeyboardState==R.integer.keyboard_symbol_eng2){//keyboard_symbol
			        		if(symbolKeyBoardEng==null){
			        			if(mFloating==1){
			        				symbolKeyBoardEng = new Keyboard(this,R.xml.qwerty,R.integer.keyboard_symbol_eng);			        			
			    	        	}else if(mFloating==2){
			    	        		symbolKeyBoardEng = new Keyboard(this,R.xml.qwerty2,R.integer.keyboard_symbol_eng);	
			    	        	}else if(mFloating==3){
			    	        		symbolKeyBoardEng = new Keyboard(this,R.xml.qwerty3,R.integer.keyboard_symbol_eng);	
			    	        	}
			        		}
			        		MyKeyboardView.setKeyboard(symbolKeyBoardEng);
				        	MyKeyboardState=R.integer.keyboard_symbol_eng;
			        	}
			        	if(shift!=0) shift=0;
			        	MyKeyboardView.setShifted(false);
		 	    		
	        	}
          }
          break;
        // -3 returns to the normal page of the current language. If that page is already shown, it
        // only clears shift, and in Thai puts back the unshifted layout.
        case -3://N:
	        	if(MyKeyboardView != null){
	        		if(MyLanguageState==1){
			        	// MyKeyboard still holds the caps layout when shift was on before -2 or -3
			        	if(MyKeyboardState!=R.integer.keyboard_normal || MyKeyboard.isShifted()){
			        		// A shifted MyKeyboard is rebuilt from the normal mode so the caps
			        		// rows go away. Example: shift on, then -2, then -3 shows a freshly
			        		// built normal page, not the caps one.
			        		if(MyKeyboard==null || MyKeyboard.isShifted()){
			        			if(mFloating==1){
			        				MyKeyboard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_normal);			        			
			    	        	}else if(mFloating==2){
			    	        		MyKeyboard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_normal);	
			    	        	}else if(mFloating==3){
			    	        		MyKeyboard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_normal);	
			    	        	}
			        		}
				        		MyKeyboardView.setKeyboard(MyKeyboard);
				        		MyKeyboardState=R.integer.keyboard_normal;
			        	}
			        	if(shift!=0) shift=0;
			        	MyKeyboardView.setShifted(false);
	        		}else if(MyLanguageState==2){
	        			// Language 2 reuses MyKeyboard2 as it is, because shift there only sets a
	        			// flag on the same Keyboard instead of loading a caps layout.
	        			if(MyKeyboardState != R.integer.keyboard_normal_eng){
	        				if(MyKeyboard2==null){
	        					if(mFloating==1){
		        					MyKeyboard2 = new Keyboard(this,R.xml.qwerty,R.integer.keyboard_normal_eng);
			        			}else if(mFloating==2){
			        				MyKeyboard2 = new Keyboard(this,R.xml.qwerty2,R.integer.keyboard_normal_eng);
			    				}else if(mFloating==3){
			    					MyKeyboard2 = new Keyboard(this,R.xml.qwerty3,R.integer.keyboard_normal_eng);
			    				}
	        				}
	        				
	        			MyKeyboardView.setKeyboard(MyKeyboard2);
	        			MyKeyboardState=R.integer.keyboard_normal_eng;
	        			}
	        			if(shift!=0) shift=0;
	        			MyKeyboardView.setShifted(false);
	        		}
	        	}
	    	break;   
          // Swaps MyLanguageState between 1 and 2, then shows the new language's normal page.
          case 4:// toggle language
        	  if(MyLanguageState == 1)
        		  MyLanguageState = 2;
        	  else if(MyLanguageState == 2)
        		  MyLanguageState = 1;
        	  if(MyKeyboardView != null){
	        		if(MyLanguageState==1){
		         	// Compares against the new language's normal mode. Coming from the other
		         	// language's page, the ids differ, so the page is rebuilt and shown. Example:
		         	// from language 2 normal, MyKeyboardState is keyboard_normal_eng, which is not
		         	// keyboard_normal, so MyKeyboard is rebuilt.
		         	if(MyKeyboardState!=R.integer.keyboard_normal){
		         		if(mFloating==1){
		        			MyKeyboard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_normal);
			        	}else if(mFloating==2){
			        		MyKeyboard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_normal);
			    		}else if(mFloating==3){
			    			MyKeyboard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_normal);
			    		}
		        		MyKeyboardView.setKeyboard(MyKeyboard);
		        		MyKeyboardState=R.integer.keyboard_normal;
		        	}
			        	if(shift!=0) shift=0;
			        	MyKeyboardView.setShifted(false);
			        }else if(MyLanguageState==2){
			     		// Builds a fresh MyKeyboard2 rather than reusing the old one, which also
			     		// drops any shifted flag it carried.
			     		if(MyKeyboardState != R.integer.keyboard_normal_eng){
			     			if(mFloating==1){
			        				MyKeyboard2 = new Keyboard(this,R.xml.qwerty,R.integer.keyboard_normal_eng);
				        	}else if(mFloating==2){
				        		MyKeyboard2 = new Keyboard(this,R.xml.qwerty2,R.integer.keyboard_normal_eng);
				    		}else if(mFloating==3){
				    			MyKeyboard2 =new Keyboard(this,R.xml.qwerty3,R.integer.keyboard_normal_eng);
				    		}
		        			MyKeyboardView.setKeyboard(MyKeyboard2);
		        			MyKeyboardState=R.integer.keyboard_normal_eng;
			     		}
			        	if(shift!=0) shift=0;
			        	MyKeyboardView.setShifted(false);
			     	}
        	  	}
          break;
           // Three-step cycle held in shift: 0 to 1 (one-shot caps), 1 to 2 (caps lock), 2 back to
           // 0. The one-shot case is cleared at the end of onKey by the next key that is not
           // shift.
           case Keyboard.KEYCODE_SHIFT:
        	   if(MyLanguageState==1){
	    			// Language 1 switches caps by loading a separate _caps mode of the XML. It
	    			// then also marks that Keyboard shifted, which the -3 branch checks.
	    			if(shift==0){
	    				if(mFloating==1){
	        				MyKeyboard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_normal_caps);			        			
	    	        	}else if(mFloating==2){
	    	        		MyKeyboard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_normal_caps);	
	    	        	}else if(mFloating==3){
	    	        		MyKeyboard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_normal_caps);	
	    	        	}
		        		MyKeyboardView.setKeyboard(MyKeyboard);
		        		isCaps = true;
		        		MyKeyboard.setShifted(true);
		        		shift = 1;
		    		}else if(shift==1){
		    			if(mFloating==1){
	        				MyKeyboard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_normal_caps);			        			
	    	        	}else if(mFloating==2){
	    	        		MyKeyboard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_normal_caps);	
	    	        	}else if(mFloating==3){
	    	        		MyKeyboard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_normal_caps);	
	    	        	}
		        		MyKeyboardView.setKeyboard(MyKeyboard);
		        		isCaps = true;
		        		MyKeyboard.setShifted(true);
		        		shift = 2;
				    }else if(shift==2){
				    	if(mFloating==1){
    	        			MyKeyboard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_normal);			        			
    	        		}else if(mFloating==2){
    	        			MyKeyboard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_normal);	
    	        		}else if(mFloating==3){
    	        			MyKeyboard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_normal);	
    	        		}
		        		MyKeyboardView.setKeyboard(MyKeyboard);
				        isCaps = false;
				        MyKeyboard.setShifted(false);
				        shift = 0;
		    		}
			   }else if(MyLanguageState==2){
				   // Language 2 keeps one layout and toggles its shifted flag. invalidateAllKeys
				   // makes the view redraw the keys with the new flag.
				   if(shift==0){
	    				isCaps = true;
	    				MyKeyboard2.setShifted(true);
	    				MyKeyboardView.invalidateAllKeys();
		    			shift = 1;
		    		}else if(shift==1){
	   				isCaps = true;
	    				MyKeyboard2.setShifted(true);
	    				MyKeyboardView.invalidateAllKeys();
	    				shift = 2;
	    			}else if(shift==2){
	    				isCaps = false;
	    				MyKeyboard2.setShifted(false);
		    			MyKeyboardView.invalidateAllKeys();
		    			shift = 0;
	    			}
			   }
           break;
           case 8 : // call voice
         	  // Define a new Intent for the speech recognition
        	  Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        	                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US");
         	        // change the keyboard 
				  String id = voiceExists(imm);
				  // Looks for an installed input method whose id contains the voice-search package
				  // string and switches to it with this window's token. If none is found, the key
				  // does nothing.
				  if(id!=null){
					  IBinder windowToken = getWindow().getWindow().getAttributes().token;
					  imm.setInputMethod(windowToken, id); 
					}
         break;
           default  :	
	        		// Shift 1 and 2 both mean capitals for the next character; only 0 means lower
	        		// case.
	        		if(shift == 0) isCaps = false;
	        		else if(shift == 1) isCaps = true;
	        		else if(shift == 2) isCaps = true;
	        		
	        		// The key code is used directly as a UTF-16 character. Upper-casing applies
	        		// only to letters, so digits and punctuation are unchanged by shift.
	        		char code = (char) primaryCode;
	        		if(Character.isLetter(code) && isCaps)
	        			code =Character.toUpperCase(code);
	        		// The character is committed first, so each check below removes it again with
	        		// deleteSurroundingText(1, 0), which deletes the one character before the
	        		// cursor.
	        		ic.commitText(String.valueOf(code),1);
	        		
	        		// Two sets of the characters listed in the string. A typed character is tested
	        		// against them and then compared with the prev flags taken before the commit.
	        		boolean isDependantToneMark = "\u0e48\u0e49\u0e4b\u0e47\u0e31\u0e35\u0e34\u0e37\u0e36\u0e38\u0e39\u0e4c\u0e4a".contains(String.valueOf(code));
		    	  	boolean isUpperVowel = "\u0e36\u0e37\u0e34\u0e35\u0e31\u0e38\u0e39".contains(String.valueOf(code));
		    	  	// Example: if the prior character is in the prevIsToneMark set and the new one
		    	  	// is in the dependant set, the text ends unchanged, as if the key was not
		    	  	// pressed.
		    	  	if(prevIsToneMark&& isDependantToneMark){
		    	  		// drop the mark just typed after a tone mark
			    			ic.deleteSurroundingText(1,0);
			    	}
			    	if(prevIsTrailingVowel&& isDependantToneMark){
			    		// drop the mark just typed after a trailing vowel
			    			ic.deleteSurroundingText(1,0);
			    	}
			    	if(isUpperVowel && prevIsUpperVowel){
			    		// drop the vowel just typed after another upper or lower vowel
			    		ic.deleteSurroundingText(1,0);
			    	}
	      }
       // Turn off caps if a key is pressed.
       if(primaryCode != Keyboard.KEYCODE_SHIFT && shift==1){
    	   // Ends the one-shot shift after a character or control key. Language 1 has to rebuild
    	   // and show the normal layout because caps was a separate layout.
    	   if(MyLanguageState==1){
    		   if(mFloating==1){
	   	        	MyKeyboard = new Keyboard(this,R.xml.qwerty_th,R.integer.keyboard_normal);			        			
	   	        }else if(mFloating==2){
	   	        	MyKeyboard = new Keyboard(this,R.xml.qwerty_th2,R.integer.keyboard_normal);	
	   	        }else if(mFloating==3){
	   	        	MyKeyboard = new Keyboard(this,R.xml.qwerty_th3,R.integer.keyboard_normal);	
	   	        }
    		   MyKeyboardView.setKeyboard(MyKeyboard);
    		   MyKeyboard.setShifted(false);
    	   }else if(MyLanguageState==2){
    		    MyKeyboard2.setShifted(false);
    		    MyKeyboardView.invalidateAllKeys();
    	   }
    	  
    	   // Branches that already cleared shift skip this block, since shift is no longer 1.
    	   shift = 0;
       }
   } 
   /**
    * Returns the id of the first input method in the system's list whose id contains the given
    * package string, or null when none does.
    */
   private String voiceExists(InputMethodManager inputMethodManager) {
	    List<InputMethodInfo> inputMethodList = inputMethodManager.getInputMethodList();
	    for (InputMethodInfo inputMethodInfo : inputMethodList) {
	        String inputMethodId = inputMethodInfo.getId();
	        if(inputMethodId.contains("com.google.android.voicesearch")){
	            return inputMethodId;
	        }
	    }
	    return null;
	}
   	
   /**
    * Swipe callbacks of the listener interface. Gestures are ignored.
    */
   public void swipeRight() {
   }
   
   public void swipeLeft() {
   }
   
   public void swipeDown() {
   }
   
   public void swipeUp() {
   }
   
   /**
    * Maps a key code to a sound effect: 32 uses the spacebar sound, the done key and 10 the return
    * sound, delete the delete sound, and every other code the standard key sound.
    */
   private void playClick(int keyCode){
       AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
       switch(keyCode){
           case 32:
               am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
               break;
           case Keyboard.KEYCODE_DONE:
           case 10:
               am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
               break;
           case Keyboard.KEYCODE_DELETE:
               am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
               break;
           default: am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
       }
   }
   
   /**
    * Press and release are ignored; all output happens in onKey. onText does nothing, so keys that
    * supply output text insert nothing.
    */
   @Override public void onPress(int primaryCode) {
	   }
   @Override public void onRelease(int primaryCode) {
   }
   @Override public void onText(CharSequence text) {}
   @Override
   	public void onStartInputView(EditorInfo attribute, boolean restarting) {
   		super.onStartInputView(attribute, restarting);
   		// The view is rebuilt on each start so that changed preferences and the editor's action
   		// type take effect. It also resets the keyboard objects, the page state and shift.
   		setInputView(onCreateInputView());
   	}
   /**
    * The lifecycle methods below only log, with an empty tag, after calling super.
    */
   @Override
   public void onInitializeInterface() {
       super.onInitializeInterface();
       Log.d("", "onInitializeInterface");
   }
   @Override
   public void onFinishInput() {
       super.onFinishInput();
       Log.d("", "onFinishInput");
   }
   @Override
   public void onStartInput(EditorInfo attribute, boolean restarting) {
       super.onStartInput(attribute, restarting);
       Log.d("", "onStartInput");
   }
   /**
    * Saves the language as a string under KEY_Language, the format onCreateInputView parses.
    * commit writes synchronously before the method returns.
    */
   @Override
   public void onFinishInputView(boolean finishingInput) {
       super.onFinishInputView(finishingInput);
       Log.d("", "onFinishInputView");
       SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
	   editor.putString(KEY_Language, String.valueOf(MyLanguageState));
	   editor.commit();
   }
   @Override
   public boolean onShowInputRequested(int flags, boolean configChange) {
       Log.d("", "onShowInputRequested");
       return super.onShowInputRequested(flags, configChange);
   }
   @Override
   public void onBindInput() {
       super.onBindInput();
       Log.d("", "onBindInput");
   }
   @Override
   public void onUnbindInput() {
       super.onUnbindInput();
       Log.d("", "onUnbindInput");
   }
   /**
    * Only logs, so a subtype change does not alter the layout or the language state.
    */
   @Override
   public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
       Log.d("", "onCurrentInputMethodSubtypeChanged");
   }
   
}
