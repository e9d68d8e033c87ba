/*
 * Wraps common system services and intents: clipboard copy, opening a web URL, the dialer, map
 * views and composing email. Map and email launches use small builders that build up a geo URI or
 * intent extras and fire the intent from a supplied context on launch. Every launcher calls
 * startActivity on the context it is given.
 */
package com.evdelix.toolkit.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AndroidServices{
	
	private static String TAG = "AndroidServices";
	
	private AndroidServices(){}

	@SuppressWarnings("unchecked")
	public static <T>T getService(String ID, Context context){
		// The cast is unchecked, so asking for the wrong type fails with a ClassCastException
		// where the caller assigns the result, not here.
		return (T) context.getSystemService(ID);
	}
	
	/**
	 * 
	 * @param text
	 * @param context
	 */
	public static void copyToClipboard(String text, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		ClipData clip = ClipData.newPlainText("Text",text);
		clipboard.setPrimaryClip(clip);
	}

    public static void openURL(String url, Context context){
    	String fixedUrl = url;
    	if(!(fixedUrl.startsWith("http://") || fixedUrl.startsWith("https://"))){
    		fixedUrl = "http://" + fixedUrl;
    	}
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl));
        context.startActivity(browserIntent);

    }

    /**
     * Opens the dialer with the given number
     * @param context
     */
    public static void startPhone(Context context, String phone){
        context.startActivity(createPhoneIntent(phone));

    }
    
    private static Intent createPhoneIntent(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        intent.setData(Uri.parse("tel:" + phone));
        return intent;

    }

    /**
     * Start a map showing the location at latitude, longitude!
     * @param context
     * @param latitude
     * @param longitude
     */
    public static void startMap(Context context, double latitude, double longitude){
        // Doubles are joined with Java's default formatting, so 51.5 and -0.12 give
        // "geo:51.5,-0.12".
        context.startActivity(createMapIntent("geo:" + latitude + "," + longitude));

    }
    
    /**
     * Start a map showing the location at latitude, longitude with a labelled marker!
     * @param context
     * @param latitude
     * @param longitude
     * @param title
     */
    public static void startMapWithMarker(Context context, double latitude, double longitude, String title){
        // The q parameter repeats the coordinates and adds the title as it is, so title "Home"
        // gives "geo:51.5,-0.12?q=51.5,-0.12(Label+Home)".
        context.startActivity(createMapIntent("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(Label+" + title + ")"));

    }
    
    /**
     * Returns a builder for a map centred at latitude, longitude
     * @param latitude
     * @param longitude
     */
    public static MapBuilder startMapBuilder(double latitude, double longitude){
    	return new MapBuilder(latitude, longitude);

    }

    /**
     * Builder class to perform map launch configuration
     *
     */
    public static class MapBuilder{
    	
    	private StringBuilder uri = new StringBuilder();
    	/**
    	 * Tracks whether any query parameter has been added yet, so the first gets "?" and each
    	 * later one "&".
    	 */
    	private boolean first = true;
    	
    	/**
    	 * Sets up map with inital latitude and longitude
    	 * @param latitude
    	 * @param longitude
    	 */
    	private MapBuilder(double latitude, double longitude){
    		uri.append("geo:").append(latitude).append(",").append(longitude);

    	}
    	
    	public MapBuilder addMarker(double latitude, double longitude, String label){
    		// Parameters appear in call order; addMarker(1.0, 2.0, "x") then setZoom(12) on a
    		// builder at 1.0, 2.0 gives "geo:1.0,2.0?q=1.0,2.0(Label+x)&z=12", and repeated
    		// markers add repeated q parameters.
    		uri.append(first ? "?" : "&");
    		first = false;
        	uri.append("q=").append(latitude).append(",").append(longitude).append("(Label+").append(label).append(")");
        	return this;

    	}
    	
    	public MapBuilder setZoom(int zoom){
    		uri.append(first ? "?" : "&");
    		first = false;
    		uri.append("z=").append(zoom);
    		return this;

    	}
    	
    	/**
    	 * 
    	 * @param context
    	 */
    	public void launch(Context context){
    		// The builder is not reset, so launching again sends the same URI.
    		context.startActivity(createMapIntent(uri.toString()));

    	}
    	
    }
    
    private static Intent createMapIntent(String url){
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
        return i;

    }
    
    public static void startEmail(Context context, String emailTo, String subject){
        // Goes through launch, so the user is shown an app chooser rather than the default email
        // app.
        new AndroidServices.EmailBuilder().setRecipient(emailTo).setSubject(subject).launch(context);
    }
    
    /**
     * Returns the default builder with an email intent set
     * @return
     */
    public static EmailBuilder startEmailBuilder(){
    	return new EmailBuilder();

    }

    /**
     * Builder class for configuring email intents
     *
     */
    public static class EmailBuilder{
    	
    	private Intent intent;
    	
    	private EmailBuilder(){
    		intent = new Intent(Intent.ACTION_SENDTO);
    		intent.setType("message/rfc822");
    		intent.setData(Uri.parse("mailto:"));

    	}
    	
    	public EmailBuilder setSubject(String subject){
    		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    		return this;

    	}
    	
    	public EmailBuilder setRecipient(String recipient){
        	// EXTRA_EMAIL takes a string array, so a single recipient is wrapped in a one-element
        	// array; this and setRecipients overwrite each other rather than adding.
        	intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        	return this;
    	}
    	
    	public EmailBuilder setRecipients(String[] recipients){
        	intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        	return this;
    	}
    	
    	public EmailBuilder setMessage(String message){
    		intent.putExtra(Intent.EXTRA_TEXT, message);
    		return this;

    	}
    	
    	public EmailBuilder setHTMLMessage(String message){
    		intent.putExtra(Intent.EXTRA_HTML_TEXT, message);
    		return this;

    	}
    	
    	public void launch(Context context){
    		// A null title leaves the chooser with its default heading, while launchDefault skips
    		// the chooser and lets the system resolve the intent directly.
    		Intent mailer = Intent.createChooser(intent, null);
    		context.startActivity(mailer);
    	}
    	
    	public void launchDefault(Context context){
    		context.startActivity(intent);
    	}
    }
    
}
