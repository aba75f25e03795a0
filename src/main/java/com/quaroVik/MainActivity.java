/*
 * Lets a rider choose a pickup point on a map, turns that point into a street address, and sends
 * taxi requests, cancellations, availability queries and taximeter queries to one server URL. The
 * first location fix and every camera move write the shared static lat/longi. cruce1 turns those
 * coordinates into text in txtDireccion, and every request form sends them. Server calls run
 * through DownloadTask: downloadUrl builds the form for an operation code on a worker thread, and
 * onPostExecute branches on the code echoed at the start of the reply. pedir2 hands a request to
 * the one-second timer thread started in onCreate by setting the static flag escogido.
 */
package com.quaroVik;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. It shows the map, the address field and the taxi request flow. It takes location
 * fixes from LocationClient and runs each server operation through DownloadTask, keyed by the
 * code string sent as "oculto".
 */
public class MainActivity extends SherlockFragmentActivity implements LocationListener, 
	GoogleMap.OnMapClickListener,
	GoogleMap.OnMyLocationButtonClickListener,
	GoogleMap.OnMapLongClickListener, 
	GoogleMap.OnCameraChangeListener, GooglePlayServicesClient.ConnectionCallbacks, 
	GooglePlayServicesClient.OnConnectionFailedListener,ToolTipView.OnToolTipViewClickedListener {
	/**
	 * The point every request is about. It is set by the first location fix and by each camera
	 * move, then sent as latitud/longitud or as lat/long depending on the operation.
	 */
	public static Double lat=0.0, longi=0.0; 
	/**
	 * Latest raw fix from onLocationChanged. It keeps updating on every fix, even after lat/longi
	 * stop following the device.
	 */
	public static Double v_latitud=0.0, v_longitud=0.0; 
	public static GoogleMap myMap;
	public static EditText txtDireccion;
	Context mContext = this;
	int milocacion = 0;
	/**
	 * Reset to null wherever the map is cleared, so a later Temporizador receives null rather than
	 * a marker that GoogleMap.clear() has already removed.
	 */
	public static Marker marcador = null; 
	public static String direcciones,servicios;
	public static Button btnLlega,btnConductor;
	/**
	 * Request code handed to GooglePlayServicesUtil.getErrorDialog in onCreate.
	 */
	final int RQS_GooglePlayServices = 1;
	/**
	 * v_tocado stays false until the first fix, a map tap or pedir. Once it is true,
	 * onLocationChanged no longer moves the camera or overwrites lat/longi. v_llegoa17 lets only
	 * the first camera change re-apply zoom 17.
	 */
	Boolean v_tocado=false,primera = true,v_llegoa17=true; 
	Marker marker3=null;
	List<Marker> markers = new ArrayList<Marker>();
	String addressFromUrl = "", addressFromUrlTmp = "" , empresa,marcadorMsg;
	/**
	 * Activity that pedir2's Solicitar button finishes; it has to be set before that button is
	 * pressed.
	 */
	public static Activity Dispo = null;
	/**
	 * v_clave starts as "10" and is replaced in onCreate by the stored or newly drawn key. v_placa
	 * is sent once with operation 9 and cleared as soon as it is copied. v_indicacion uses "0" to
	 * mean no extra note. ids has to be non-empty before Cancelar Taxi sends operation 10.
	 */
	public static String v_empresa,v_clave = "10", v_url = "", v_placa,v_indicacion="",ids="";
	AlertDialog alertEmpresa = null;
	public static DBDataSource datasource;
	/**
	 * Keeps its initial 10 unless onCreate has to draw a new key on first run.
	 */
	int random = 10;
	private LocationClient mLocationClient = null;
    /**
     * High-accuracy fixes roughly every 20000 ms, and never delivered more often than every 10000
     * ms even when fixes are available sooner.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(20000).setFastestInterval(10000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    /**
     * TaxiDatos has to be non-empty for Compartir to share anything. v_DeviceId is read once in
     * onCreate and sent as the clave field.
     */
    public static String TaxiDatos = "",email="",v_DeviceId = "";
    /**
     * Written by pedir2 on the UI thread and polled by the TrackingVehicle timer thread. The timer
     * resets it before starting operation 9, so each true value produces exactly one request.
     */
    public static boolean escogido = false;
    private Button btnSolicita;
    private ImageView pingClient;
    public static ToolTipView mToolTipView1,mToolTipView2;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    /**
     * Reply to operation 3 with its leading "3|" removed, stored before Disponibles is started.
     */
    public static String  v_TramaDisponibles="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is called further
		// down; the indeterminate spinner enabled here is toggled throughout the class.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The connection completes asynchronously, so location updates are requested only in
		// onConnected.
		mLocationClient = new LocationClient(mContext, this, this);				
		mLocationClient.connect();
		
		empresa = getResources().getString(R.string.empresa);
		v_empresa = empresa;
		v_url = getResources().getString(R.string.url);
		// Registered before any of this class's MaincallAlertBox calls can run.
		MaincallAlertBox.setActivity(this);
		// Setup continues whatever result the Play services check returns.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()); 
        if ( resultCode != ConnectionResult.SUCCESS ) { 
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices); 
        }        
		// The layout has to be set before the findViewById lookups that follow.
		setContentView(R.layout.activity_main);
		txtDireccion=(EditText)findViewById(R.id.txtDireccion);
		btnSolicita = (Button) findViewById(R.id.btnSolicitar);
		btnConductor = (Button) findViewById(R.id.btnConductor);
		btnLlega = (Button) findViewById(R.id.btnLlega);
		pingClient = (ImageView) findViewById(R.id.imageMiLocation);
		// Both buttons start hidden; pedir later shows btnLlega with the text "Buscando".
		btnLlega.setVisibility(View.GONE);
		btnConductor.setVisibility(View.GONE);
		mToolTipFrameLayout = (ToolTipRelativeLayout) findViewById(R.id.activity_main_tooltipRelativeLayout);
               
        // All three tooltip posts fire about 500 ms after onCreate, in the order they were posted,
        // on the main thread.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				addToolTipView1();
			}
		}, 500);
        
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				addToolTipView2();
			}
		}, 500);
        
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				addToolTipView3();
			}
		}, 500);
		
        myMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        
        // Opened here and closed in onDestroy. The key lookup below and every history read and
        // write in this class need it open.
        datasource = new DBDataSource(this);
    	datasource.open();
    	
    	// On first run no key is stored, so one is drawn as nextInt(90)+10, which gives 10 to 99:
    	// a draw of 0 gives 10 and a draw of 89 gives 99. The key is saved under "clave", and
    	// later launches reuse it, so the confirmation key shown to the user stays the same.
    	if (datasource.getConfiguracion("clave").equals("")){
    		int min = 10;
    		random =new SecureRandom().nextInt(90) + min;
    		v_clave=""+random;
    		Log.d("Insert: ", "Guardando Clave "+random);
    		datasource.createConfiguracion("clave",""+random);
    	}else{
    		v_clave=datasource.getConfiguracion("clave");
    		Log.d("Insert: ", "Clave Interna "+v_clave);
    	}
    	
    	// Toma como correo la última cuenta del dispositivo con formato de e-mail
    	Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    	Account[] accounts = AccountManager.get(this).getAccounts();
    	for (Account account : accounts) {
    		if (emailPattern.matcher(account.name).matches() && !account.name.equals("")) {
    			email = account.name;
    		}
    	}
		
		// Ubica y centra el mapa
		LatLng posicion = new LatLng(SplashActivity.latitud, SplashActivity.longitud);
		// Starts from SplashActivity's coordinates until the first fix arrives in
		// onLocationChanged.
		myMap.moveCamera(CameraUpdateFactory.newLatLng(posicion));
		myMap.setMyLocationEnabled(true);
		myMap.getMyLocation();
		myMap.getUiSettings().setMyLocationButtonEnabled(true);
		myMap.setIndoorEnabled(true);
		// The map starts hybrid, but Cambiar Mapa only switches between normal and satellite.
		myMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		
		myMap.setOnCameraChangeListener(this);
		myMap.setOnMapClickListener(this);		
		// Zoom 17 is also re-applied once by onCameraChange through v_llegoa17.
		myMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		myMap.setOnMyLocationButtonClickListener(this);
		
		//Obtiene el DeviceId del Dispositivo
		TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		// Sent as clave with operations 1, 9 and 14, and by solicitar2.
		v_DeviceId = telephonyManager.getDeviceId();
		
		//Temporizador Seguimiento
		Timer hTimer = new Timer("TrackingVehicle");
		// Checks escogido every 1000 ms, starting 1000 ms after onCreate, on the timer's own
		// thread. This is how a choice confirmed in pedir2 becomes an operation 9 request.
		hTimer.scheduleAtFixedRate(new TimerTask() {
			
			public void run() {
				if (escogido){
					escogido=false;
					DownloadTask d  = new DownloadTask();
					d.execute("9");
				}
			}
		}, 1000, 1000);
	}
	
	/**
	 * Anchors the first hint to the my-location image. The view is kept so pedir can remove it and
	 * onToolTipViewClicked can drop the reference.
	 */
	private void addToolTipView1() {
        mToolTipView1 = mToolTipFrameLayout.showToolTipForView(new ToolTip()
                .withText("1. Verifica tu Ubicación.")
                .withColor(getResources().getColor(R.color.holo_blue))
                .withoutShadow(), findViewById(R.id.imageMiLocation));
        mToolTipView1.setOnToolTipViewClickedListener(this);
    }
	
	/**
	 * Anchors the second hint to the address field; it is kept in mToolTipView2 for the same
	 * removal in pedir.
	 */
	private void addToolTipView2() {
        mToolTipView2 = mToolTipFrameLayout.showToolTipForView(new ToolTip()
                .withText("2. Completa tu Dirección.")
                .withColor(getResources().getColor(R.color.holo_blue))
                .withoutShadow(), findViewById(R.id.txtDireccion));
        mToolTipView2.setOnToolTipViewClickedListener(this);
    }
	
	private void addToolTipView3() {}
	
	/**
	 * Back does nothing, so this screen is left through Salir or by the system.
	 */
	@Override
	public void onBackPressed() {}
	
	/**
	 * Stops location updates, closes the database and then ends the whole process with
	 * System.exit. Salir reaches this same path by calling the method directly.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		mLocationClient.removeLocationUpdates(this);
		datasource.close();
		System.exit(0);
	}
	
	/**
	 * A tap only marks the map as touched, so later location fixes stop re-centring the camera
	 * away from the chosen spot.
	 */
	@Override
	public void onMapClick(LatLng point) {
		v_tocado=true;
	}

	@Override
	public void onMapLongClick(LatLng point) {}

	
	/**
	 * Click handler for the request and driver buttons, matched by view id; clicks from any other
	 * view fall through the switch.
	 */
	public void onClic(View v) {
		switch (v.getId()) {
		case R.id.btnSolicitar:
			pedir();
			break;
		case R.id.btnConductor:
			// The driver alert is given the current v_placa, which operation 9 clears after
			// sending.
			MaincallAlertBox.showMyAlertBoxWebUnico(v_placa);
			break;
		}
	}

	/**
	 * Turns lat/longi into an address with the platform Geocoder; both callers in this class run
	 * it on the UI thread. The first address line is cut at its first "-" and " - " is appended,
	 * so "Calle 10 - 25" becomes "Calle 10  - ". With no result the field is left as it was. On
	 * IOException the spinner stays on and operation 13 asks the server instead; downloadUrl's
	 * finally then turns the spinner off.
	 */
	void cruce1() {
		setSupportProgressBarIndeterminateVisibility(true);
		try {
			Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
			List<Address> addresses = gcd.getFromLocation(lat, longi, 1);
			if (addresses.size() > 0) {
				String dir = addresses.get(0).getAddressLine(0);
				StringTokenizer tokens = new StringTokenizer(dir, "-");
				dir = tokens.nextToken();
				txtDireccion.setText(dir + " - ");
				// Mueve el cursor al final del texto
				txtDireccion.post(new Runnable() {
					public void run() {
						txtDireccion.setSelection(txtDireccion.length());
					}
				});
			}
			setSupportProgressBarIndeterminateVisibility(false);
		} catch (IOException e) {
			// Si falla el Geocoder, pide la dirección al servidor
			 DownloadTask dt = new DownloadTask();
		     dt.execute("13");
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same fields as operation 9 in downloadUrl except nombre, which is "0" here. It
	 * shows the confirmation alert before sending, then posts through post on the calling thread.
	 * It returns the trimmed reply, or "" after a network error.
	 */
	public String solicitar2(){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(19);
		nameValuePairs.add(new BasicNameValuePair("oculto", "9")); 			
		nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa)); // Nombre de la Empresa
		nameValuePairs.add(new BasicNameValuePair("google", "")); 
		nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId)); //DeviceID		 
		nameValuePairs.add(new BasicNameValuePair("clavesub", v_clave)); //ClaveSubscriber 
		nameValuePairs.add(new BasicNameValuePair("direccion", txtDireccion.getText().toString())); 
		nameValuePairs.add(new BasicNameValuePair("nombre", "0"));
		nameValuePairs.add(new BasicNameValuePair("latitud", lat+"")); 
		nameValuePairs.add(new BasicNameValuePair("longitud", longi+"")); 
		nameValuePairs.add(new BasicNameValuePair("barrio", "0")); 
		nameValuePairs.add(new BasicNameValuePair("unidad", "")); 
		nameValuePairs.add(new BasicNameValuePair("mail", email)); 
		nameValuePairs.add(new BasicNameValuePair("bloque", "")); 
		nameValuePairs.add(new BasicNameValuePair("apartamento", "")); 
		nameValuePairs.add(new BasicNameValuePair("indicacion", v_indicacion)); 
		nameValuePairs.add(new BasicNameValuePair("manzana", "")); 
		nameValuePairs.add(new BasicNameValuePair("casa", "")); 
		nameValuePairs.add(new BasicNameValuePair("lugar", "")); 
		nameValuePairs.add(new BasicNameValuePair("channel", "")); 
		nameValuePairs.add(new BasicNameValuePair("placa", v_placa)); 
		// Cleared once copied into the form, so a repeated call sends an empty placa.
		v_placa="";
					
		MaincallAlertBox.showMyAlertBox("Estimado Usuario, su servicio de Taxi Seguro ha sido solicitado, por favor confirmar la Clave: "+v_clave);
		return post(nameValuePairs);
	}	
	
	/**
	 * Shows a long toast with an info icon placed to the left of the toast's own view. It is shown
	 * on the UI thread, so downloadUrl's worker thread can call it too. A text toast has no view of
	 * its own from targetSdk 30 on; it is then shown plain, without the icon.
	 */
	public void toast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
				View v1 = toast.getView();
				if (v1 == null){toast.show(); return;}
				LinearLayout lay = new LinearLayout(getApplicationContext());
				lay.setOrientation(LinearLayout.HORIZONTAL);

				ImageView imag = new ImageView(getApplicationContext());
				imag.setImageResource(android.R.drawable.ic_menu_info_details);
				lay.addView(imag);
				lay.addView(v1);
				toast.setView(lay);
				toast.show();
			}
		});
	}
	
	/**
	 * Builds three action-bar submenus. onOptionsItemSelected matches items by these exact title
	 * strings, so a title renamed here has to be renamed there as well.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    SubMenu subMenu1 = menu.addSubMenu("Acciones");
	    subMenu1.add("Taxis Disponibles");
	    subMenu1.add("Compartir");
	    subMenu1.add("Iniciar Taxímetro");
	    subMenu1.add("Cancelar Taxi");
	    subMenu1.add("Salir");
	    
	    MenuItem subMenu1Item = subMenu1.getItem();
	    subMenu1Item.setTitle("Acciones");
	    subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); // show Submenu text on action bar item 
	    
	    SubMenu subMenu2 = menu.addSubMenu("Opciones");
	    subMenu2.add("Hist. Direcciones");
	    subMenu2.add("Hist. Servicios");
	    subMenu2.add("Cambiar Mapa");	
	    MenuItem subMenu2Item = subMenu2.getItem();
	    subMenu2Item.setTitle("Opciones");
	    subMenu2Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); // show Submenu text on action bar item 
	    
	    SubMenu subMenu3 = menu.addSubMenu("Configuración");
	    subMenu3.add("Taxímetro");
	    subMenu3.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    	    
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Taps on the three submenu headers are ignored, and every path returns true. Items are
	 * matched by title text; a title with no matching branch shows a short "Got click" toast.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!item.getTitle().equals("Acciones") && !item.getTitle().equals("Configuración") && !item.getTitle().equals("Opciones")){
			//Direcciones
		   if (item.getTitle().equals("Hist. Direcciones")){
				direcciones = datasource.getAllRegs("Direccion");
				if (direcciones.equals("")){
					MaincallAlertBox.showMyAlertBox("Sin Previas Direcciones...");
				}else{
					Intent acty = new Intent(getApplicationContext(),HistoricoDirecciones.class);
					startActivity(acty);
				}
			}else if (item.getTitle().equals("Cambiar Mapa")){
			   // Because the map starts hybrid, which is not normal, the first tap gives normal,
			   // the next satellite, then normal again.
			   if (myMap.getMapType()==GoogleMap.MAP_TYPE_NORMAL){
				   myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			   }else{
				   myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);   
			   }			   			   
		   }else if (item.getTitle().equals("Hist. Servicios")){
				servicios = datasource.getAllRegs("Servicio");
				if (servicios.equals("")){
					MaincallAlertBox.showMyAlertBox("Sin Previos Servicios...");
				}else{
					Intent acty = new Intent(getApplicationContext(), HistoricoServicios.class);
					startActivity(acty);
				}
		   }else if (item.getTitle().equals("Iniciar Taxímetro")){
			   // The spinner is turned on before the task, and downloadUrl's finally turns it off.
			   setSupportProgressBarIndeterminateVisibility(true);
			   DownloadTask dt = new DownloadTask();
		 	   dt.execute("15");
			}else if (item.getTitle().equals("Taxímetro")){
			   Intent acty = new Intent(getApplicationContext(),ConfiguracionTax.class);
			   startActivity(acty);
			}else if (item.getTitle().equals("Compartir")){
				if (!TaxiDatos.equals("")){
					final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain"); 
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");  
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hola, quiero informar que mi Taxi Seguro es: "+TaxiDatos); 
					startActivity(Intent.createChooser(sharingIntent, "Compartir Usando"));
				}else{
					MaincallAlertBox.showMyAlertBox("Informa a tus contactos en qué Taxi Seguro te encuentras :)");
				}
			}else if (item.getTitle().equals("Taxis Disponibles")){
				// Removes every marker and drops the marker reference before asking for available
				// taxis.
				myMap.clear();
				marcador=null;
				setSupportProgressBarIndeterminateVisibility(true);
				DownloadTask dt = new DownloadTask();
			    dt.execute("3");				
			}else if (item.getTitle().equals("Cancelar Taxi")){
				if (!ids.equals("")){
					setSupportProgressBarIndeterminateVisibility(true);
					DownloadTask dt = new DownloadTask();
	 		 		dt.execute("10");
				}else{
					MaincallAlertBox.showMyAlertBox("Úsame si necesitas Cancelar tu Taxi Seguro previamente solicitado");
				}
			}else if (item.getTitle().equals("Salir")){
				// Calls the lifecycle method directly, so the process ends through System.exit.
				onDestroy();
			}else{
			   Toast.makeText(this, "Got click: " + item.getTitle(),Toast.LENGTH_SHORT).show();
		   }
		}
		
		return true;
	}
	
	/**
	 * Needs a non-empty address. It clears the map and marks it as touched so fixes stop moving
	 * it. It then opens a dialog pre-filled with the last note, where the stored "0" for no note
	 * is shown as empty. Solicitar saves the note, with a blank note becoming "0", records
	 * "address|note|" in the "Direccion" history, starts operation 1 and hides the keyboard.
	 */
	public void pedir(){
		if (!txtDireccion.getText().toString().equals("")){
			myMap.clear();
			marcador=null;
			v_tocado=true;
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Quiero un Taxi Seguro");
					
			final EditText input = new EditText(this);
			input.setHint("Información Adicional: Mi Nombre, Lugar cercano, Cómo visto?...");
			if (v_indicacion.equals("0")){v_indicacion="";} 
			input.setText("");
			input.append(v_indicacion);
			alert.setView(input);

			alert.setPositiveButton("Solicitar",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int whichButton) {
					// The click work is posted to the main looper, so it runs after the dialog
					// callback has returned.
					Handler uiHandler = new Handler(Looper.getMainLooper());
					uiHandler.post(new Runnable() {
					@Override
					public void run() {
						btnLlega.setText("Buscando");
						btnLlega.setVisibility(View.VISIBLE);
						if (mToolTipView1 != null){mToolTipView1.remove();}
						if (mToolTipView2 != null){mToolTipView2.remove();}
						v_indicacion=input.getText().toString();
						if (v_indicacion.equals("")) {v_indicacion="0";}
						
						//Guarda en BD en historial de la direccion y su indicación opcional
						datasource.create(txtDireccion.getText().toString()+"|"+v_indicacion+"|", "Direccion");
						
						setSupportProgressBarIndeterminateVisibility(true);
						
						DownloadTask dt = new DownloadTask();
						dt.execute("1");
						
						// Ocultar Teclado Virtual
						InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						}
						});
					}
			});

			alert.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int whichButton) {}
				});					    
			alert.show(); 
				
		}
		else{
			MaincallAlertBox.showMyAlertBox("No hay Dirección a la cual enviarte un Taxi Seguro :(");
		}
	}
	
	/**
	 * The dialog is built on the given activity. Solicitar records the note, raises escogido and
	 * finishes Dispo. Within about a second the TrackingVehicle timer sends operation 9, which
	 * carries v_placa. Unlike pedir, a blank note stays empty here instead of becoming "0".
	 */
	public void pedir2(Activity ac){
		myMap.clear();
		marcador=null;
			            	
		AlertDialog.Builder alert = new AlertDialog.Builder(ac);
		alert.setTitle("Quiero un Taxi Seguro");
					
		final EditText input = new EditText(ac);
		input.setTextColor(Color.parseColor("#000000"));
		input.setHint("Información Adicional: Mi Nombre, Lugar cercano, Cómo visto?...");
		alert.setView(input);

		alert.setPositiveButton("Solicitar",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int whichButton) {
				Handler uiHandler = new Handler(Looper.getMainLooper());
				uiHandler.post(new Runnable() {
				@Override
				public void run() {
					v_indicacion=input.getText().toString();
					escogido = true;
					Dispo.finish();
					}
					});
				}
		});

		alert.setNegativeButton("Cancelar",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton) {}
			});					    
		alert.show();
								
	}
					
	/**
	 * Every fix updates v_latitud/v_longitud. Only while v_tocado is false does a fix also take
	 * over lat/longi, save "lat,lng" under "ubicacion", centre the camera, fill the address and
	 * send operation 14 to check for a pending service. That means the first fix, as long as the
	 * map was not tapped and pedir has not run.
	 */
	@Override
	public void onLocationChanged(Location locate) {
		System.out.println("leyendo...");
		v_latitud = locate.getLatitude();
    	v_longitud = locate.getLongitude();
		
		if (!v_tocado){
		// Raised first, so this block runs at most once.
		v_tocado=true;
		lat=locate.getLatitude();
		longi=locate.getLongitude();
		System.out.println("leyendo...IF");
		datasource.create(lat+","+longi, "ubicacion");
		runOnUiThread(new Runnable() {
			public void run() {
				LatLng posicion = new LatLng(lat, longi);
				myMap.moveCamera(CameraUpdateFactory.newLatLng(posicion));
			}
		});		
		
		runOnUiThread(new Runnable() {
			public void run() {
				setSupportProgressBarIndeterminateVisibility(true);
				cruce1();
				
				//Ve si hay un servicio pendiente si cae del servicio
				DownloadTask dt = new DownloadTask();
				dt.execute("14");
			}
		});	
		}
	}
	
	/**
	 * Sends the form to v_url on the calling thread and joins the response lines with no
	 * separator, so a body "3|a" followed by a line "b" comes back as "3|ab". Protocol and I/O
	 * errors show a toast and return whatever was read before the failure, often "".
	 */
	public String post(List<NameValuePair> nameValuePairs){
		StringBuffer datos = new StringBuffer("");
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(v_url);
        try {        	
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);				
			BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				datos.append(line);
			}
			reader.close();
			
        }catch (ClientProtocolException e) {					
			toast("Error, Intenta nuevamente");
        }catch (IOException e) {							 
        	toast("Error, Intenta nuevamente");
        }
       	return datos.toString().trim();
	}
	
	
	 /**
	  * Builds the form for one operation code, posts it and returns the trimmed reply. The codes
	  * handled are 1, 3, 9, 10, 13, 14 and 15; any other code leaves nameValuePairs null. Errors
	  * show a toast instead of propagating, so the caller gets "" or a partial body. The finally
	  * turns the spinner off on the UI thread, matching the callers that turn it on before
	  * executing.
	  */
	 private String downloadUrl(String strUrl) throws IOException {
	        BufferedReader reader = null;
	        StringBuffer datos = new StringBuffer("");
	        List<NameValuePair> nameValuePairs = null;
	        
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(v_url);        
	        
	        if (strUrl.equals("1")){
	        	nameValuePairs = new ArrayList<NameValuePair>(18);
	            nameValuePairs.add(new BasicNameValuePair("oculto", strUrl)); //1 Pedir Servicio Taxi 			
				nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa)); // Nombre de la Empresa
				nameValuePairs.add(new BasicNameValuePair("google", "")); 
				nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId)); //DeviceID					
				nameValuePairs.add(new BasicNameValuePair("clavesub", v_clave)); //ClaveSubscriber 
				nameValuePairs.add(new BasicNameValuePair("direccion", txtDireccion.getText().toString())); 
				nameValuePairs.add(new BasicNameValuePair("nombre", "ANDROID"));
				nameValuePairs.add(new BasicNameValuePair("latitud", lat+"")); 
				nameValuePairs.add(new BasicNameValuePair("longitud", longi+"")); 
				nameValuePairs.add(new BasicNameValuePair("barrio", "0")); 
				nameValuePairs.add(new BasicNameValuePair("unidad", "")); 
				nameValuePairs.add(new BasicNameValuePair("mail", email)); 
				nameValuePairs.add(new BasicNameValuePair("bloque", "")); 
				nameValuePairs.add(new BasicNameValuePair("apartamento", "")); 
				nameValuePairs.add(new BasicNameValuePair("indicacion", v_indicacion)); 
				nameValuePairs.add(new BasicNameValuePair("manzana", "")); 
				nameValuePairs.add(new BasicNameValuePair("casa", "")); 
				nameValuePairs.add(new BasicNameValuePair("lugar", "")); 
				nameValuePairs.add(new BasicNameValuePair("channel", "")); 
	        }else if (strUrl.equals("3")){
	        	nameValuePairs = new ArrayList<NameValuePair>(4);
	            nameValuePairs.add(new BasicNameValuePair("oculto", strUrl)); //3 Taxis Disponibles			
				nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa)); 
				nameValuePairs.add(new BasicNameValuePair("lat", lat+"")); 
				nameValuePairs.add(new BasicNameValuePair("long", longi+"")); 	        	
	        	
	        }else if (strUrl.equals("9")){
	        	nameValuePairs = new ArrayList<NameValuePair>(19);
	            nameValuePairs.add(new BasicNameValuePair("oculto", strUrl)); 			
				nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa)); // Nombre de la Empresa
				nameValuePairs.add(new BasicNameValuePair("google", "")); 
				nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId)); //DeviceID					
				nameValuePairs.add(new BasicNameValuePair("clavesub", v_clave)); //ClaveSubscriber 
				nameValuePairs.add(new BasicNameValuePair("direccion", txtDireccion.getText().toString())); 
				nameValuePairs.add(new BasicNameValuePair("nombre", "ANDROID"));
				nameValuePairs.add(new BasicNameValuePair("latitud", lat+"")); 
				nameValuePairs.add(new BasicNameValuePair("longitud", longi+"")); 
				nameValuePairs.add(new BasicNameValuePair("barrio", "0")); 
				nameValuePairs.add(new BasicNameValuePair("unidad", "")); 
				nameValuePairs.add(new BasicNameValuePair("mail", email)); 
				nameValuePairs.add(new BasicNameValuePair("bloque", "")); 
				nameValuePairs.add(new BasicNameValuePair("apartamento", "")); 
				nameValuePairs.add(new BasicNameValuePair("indicacion", v_indicacion)); 
				nameValuePairs.add(new BasicNameValuePair("manzana", "")); 
				nameValuePairs.add(new BasicNameValuePair("casa", "")); 
				nameValuePairs.add(new BasicNameValuePair("lugar", "")); 
				nameValuePairs.add(new BasicNameValuePair("channel", "")); 
				nameValuePairs.add(new BasicNameValuePair("placa", v_placa)); 
				// Cleared once copied, so the next operation 9 sends an empty placa unless v_placa
				// is set again.
				v_placa="";
	        }else if (strUrl.equals("10")){
				nameValuePairs = new ArrayList<NameValuePair>(3);
	            nameValuePairs.add(new BasicNameValuePair("oculto", strUrl)); //10 Cancelar Taxi Seguro
	            nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa)); 
	            nameValuePairs.add(new BasicNameValuePair("id", ids)); 
	        }else if (strUrl.equals("13")){
				nameValuePairs = new ArrayList<NameValuePair>(3);
	            nameValuePairs.add(new BasicNameValuePair("oculto", strUrl)); // 13 Obtiene la Dirección desde el servidor
				nameValuePairs.add(new BasicNameValuePair("lat", lat+"")); 
				nameValuePairs.add(new BasicNameValuePair("long", longi+"")); 
	        }else if (strUrl.equals("14")){
				nameValuePairs = new ArrayList<NameValuePair>(3);
	            nameValuePairs.add(new BasicNameValuePair("oculto", strUrl)); //14 Pregunta Si Hay Servicio Asignado
	            nameValuePairs.add(new BasicNameValuePair("empresa", v_empresa));
	            nameValuePairs.add(new BasicNameValuePair("clave", v_DeviceId));
	        }else if (strUrl.equals("15")){
				nameValuePairs = new ArrayList<NameValuePair>(3);
	            nameValuePairs.add(new BasicNameValuePair("oculto", strUrl)); //15 Taxímetro
	            nameValuePairs.add(new BasicNameValuePair("lat", lat+""));
	            nameValuePairs.add(new BasicNameValuePair("long", longi+""));
	        }
	        
            try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute HTTP Post Request
	            HttpResponse httpresponse = httpclient.execute(httppost);
				reader=new BufferedReader(new InputStreamReader(httpresponse.getEntity().getContent()));
				String line = "";
				while ((line = reader.readLine()) != null) {
					datos.append(line);
				}
				
				reader.close();
            }
             catch (ClientProtocolException e) 
            {		
            	toast("Error, Intenta nuevamente");
            } 
            catch (IOException e) 
            {		
            	toast("Error, Intenta nuevamente");			
            }
            catch (Exception e){
            	toast("Error, Intenta nuevamente");
            }finally { 
                try {
                	if (reader != null) reader.close();
            		runOnUiThread(new Runnable() {
            			public void run() {
                            setSupportProgressBarIndeterminateVisibility(false);
            			}
            		});
                } catch (Exception e1) {}
            }
           	return datos.toString().trim();
	}
	 
	/**
	 * Runs downloadUrl on a background thread for the code given as the first argument, then
	 * handles the reply on the UI thread. An AsyncTask can execute only once, which is why every
	 * call site creates a new instance.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {
			
		@Override
        protected String doInBackground(String... url) {
            // For storing data from web service
            String data = "";
            // Any exception is logged and the reply stays "", which matches no branch in
            // onPostExecute.
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }
		
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	// Replies have the form "code|payload". The first token echoes the operation code and
        	// picks the branch. The empty reply left by a network error picks none.
        	StringTokenizer tokens = new StringTokenizer(result, "|");
        	String codigo = tokens.hasMoreTokens() ? tokens.nextToken() : "";
        	// The request was accepted. The alert shows the confirmation key, and a Temporizador
        	// receives the whole reply, the map and the current marker.
        	if (codigo.equals("1")){
        		MaincallAlertBox.showMyAlertBox("Estimado Usuario, su servicio de Taxi Seguro ha sido solicitado, por favor confirmar la Clave: "+v_clave);
				Temporizador thTemporizador = new Temporizador(result, myMap, marcador);
		 		thTemporizador.start();
        	}else if (codigo.equals("3")){
        		// A reply of exactly "3|x" means no taxis are available. Otherwise substring(2)
        		// drops the "3|" prefix, so "3|P" stores "P".
        		if (result.equals("3|x")){
        			MaincallAlertBox.showMyAlertBox("No hay Taxis Disponibles, intenta nuevamente");
        		}else{
        			v_TramaDisponibles = result.substring(2);
        			Intent acty = new Intent(getApplicationContext(),Disponibles.class);
        			startActivity(acty);
        		}
        	}else if (codigo.equals("9")){
        		// Same handling as code 1, with the alert shown after the Temporizador starts.
        		Temporizador thTemporizador = new Temporizador(result, myMap, marcador);
				thTemporizador.start();
        		MaincallAlertBox.showMyAlertBox("Estimado Usuario, su servicio de Taxi Seguro ha sido solicitado, por favor confirmar la Clave: "+v_clave);
        	}else if (codigo.equals("10")){
        		MaincallAlertBox.showMyAlertBox("Taxi Seguro: Cancelado.");
        	}else if (codigo.equals("13")){ //Dirección obtenida desde el servidor
        		// The second token is the address, so "13|Calle 10" fills the field with "Calle 10
        		// - ".
        		txtDireccion.setText(tokens.nextToken() + " - ");
				// Mueve el cursor al final del texto
				txtDireccion.post(new Runnable() {
					public void run() {
						txtDireccion.setSelection(txtDireccion.length());
					}
				});	
			}else if (codigo.equals("14")){ //Ve si hay un servicio pendiente si cae del servicio
				// "14|z" means no pending service; any other code-14 reply restarts tracking with
				// a Temporizador.
				if (!result.equals("14|z")){
				Temporizador thTemporizador = new Temporizador(result, myMap, marcador);
				thTemporizador.start();
				}
			}else if (codigo.equals("15")){ //Taxímetro
				// "15|0" means no taximeter here. Any other reply goes whole to
				// TemporizadorTaximetro, after this activity has been registered with it.
				if (result.equals("15|0")){
					MaincallAlertBox.showMyAlertBox("Taxímetro no Disponible en esta Ciudad.");
				}else{
					TemporizadorTaximetro.setActivity(MainActivity.this);
					TemporizadorTaximetro thTemporizador = new TemporizadorTaximetro(result);
			 		thTemporizador.start();
				}
			}
        }
    }
	
	@Override
	public void onCameraChange(final CameraPosition loc) {
		if(primera){
		primera=false;
		}
		txtDireccion.setText("");
		runOnUiThread(new Runnable() {
			public void run() {
				lat = loc.target.latitude;
				longi = loc.target.longitude;
				if (v_llegoa17){
					myMap.moveCamera(CameraUpdateFactory.zoomTo(17));
					v_llegoa17=false;
				}						
				setSupportProgressBarIndeterminateVisibility(true);
				cruce1();
			}
		});
		Log.i("POSICION",loc.target.latitude + "," + loc.target.longitude);
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {}

	@Override
	public void onConnected(Bundle arg0) {
		mLocationClient.requestLocationUpdates(REQUEST, this);
	}

	@Override
	public void onDisconnected() {}
	
	@Override
	public void onToolTipViewClicked(ToolTipView toolTipView) {
		  if (mToolTipView1 == toolTipView) {
			  mToolTipView1 = null;
	        } else if (mToolTipView2 == toolTipView) {
	        	mToolTipView2 = null;
	        }
	}
	
	/** Fetches the addresses for a latitude and longitude by calling the google geocoder webservice
	 * @param lat : latitude
	 * @param lng : longitude
	 * @return list of addresses, empty if the status is not OK, null on error*/
	
	public static List<android.location.Address> getFromLocation( double lat, double lng) {		
		// Locale.ENGLISH keeps a dot as the decimal separator: 4.6 formats as 4.600000, where a
		// Spanish default locale would give 4,600000. The language parameter takes the default
		// locale's country code.
		String address = String
			.format(Locale.ENGLISH,
			"http://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language="+ Locale.getDefault().getCountry(), lat,lng);
		HttpGet httpGet = new HttpGet(address);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		List<android.location.Address> retList = null;
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
			int b;
			// Reads one char at a time from a UTF-8 reader, so multi-byte characters arrive
			// already decoded.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
			JSONObject jsonObject = new JSONObject(stringBuilder.toString());
			// The list is created only after the body parses as JSON. A network or parse error
			// therefore returns null, while a non-OK status returns an empty list.
			retList = new ArrayList<android.location.Address>();

			if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
				JSONArray results = jsonObject.getJSONArray("results");
				for (int i=0;i < results.length();i++) {
					JSONObject result = results.getJSONObject(i);
					String indiStr = result.getString("formatted_address");
					android.location.Address addr = new android.location.Address(Locale.getDefault());
					addr.setAddressLine(0, indiStr);
					retList.add(addr);
				}
			}
		} catch (ClientProtocolException e) {
			Log.e(MainActivity.class.getName(), "Error calling Google geocode webservice.", e);
		} catch (IOException e) {
			Log.e(MainActivity.class.getName(),"Error calling Google geocode webservice.", e);
		} catch (JSONException e) {
			Log.e(MainActivity.class.getName(), "Error parsing Google geocode webservice response.", e);
		}
		return retList;
	}

	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}
	
}
