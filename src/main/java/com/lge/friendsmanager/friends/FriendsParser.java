/*
 * Reads friendsInfoList.xml from the assets of either the given context or the external friends
 * list package, and stores each complete friends element in FriendsHelper.friendsList, keyed by
 * device name. The DOM is walked from friendsinfo elements to their friends children to each
 * friend's field elements; a version child is only logged. A name already in the map is skipped,
 * so whichever list is parsed first wins. Failures are caught and logged, and entries stored
 * before a failure stay in the map.
 */
package com.lge.friendsmanager.friends;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.lge.friendsmanager.utils.Logging;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FriendsParser {
	private static final String TAG = "FriendsParser";
	private static final String FRIENDS_LIST_PACKAGE_NAME = "com.lge.friendslist";
	private static final String FRIENDS_LIST_FILE_NAME = "friendsInfoList.xml";
	
	// Apk 설치 정보
	private static final String FRIENDS_INFO = "friendsinfo";
	// XML에서 사용할 변수명들 정의
	private static final String VERSION = "version";
	private static final String FRIENDS = "friends";
	private static final String DEV_NAME = "devname";
	private static final String PACKAGE_NAME = "packagename";
	private static final String FRIENDS_TYPE = "friendstype";
	private static final String IS_PARTNER_FRIENDS = "ispartnerfriends";
	private static final String RES_NAME = "resname";
	private static final String TDS = "tds";
	private static final String SIBLING = "sibling";
	private static final String EQUIP_KEY = "equipkey";
	
	
	/**
	 * ori true reads the caller's own assets; false builds a context for the external package,
	 * which throws when that package is not installed and ends in the outer catch.
	 */
	public static void parser(final Context context, final boolean ori) {
		try {
			Context appContext = context;
			if(!ori) {
				appContext = context.createPackageContext(FRIENDS_LIST_PACKAGE_NAME, 0);
			}
 
			AssetManager asset = appContext.getAssets();
			
			// The asset stream is closed once the list is read, or the reading fails.
			try (InputStream is = asset.open(FRIENDS_LIST_FILE_NAME)) {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(is); 
		        NodeList apkInfoList = doc.getElementsByTagName(FRIENDS_INFO);
				int friendsCount=0; 
		        Log.i(TAG,"start");
		        
		        // friendsinfo root 마다의 sub-level의 데이터들
				for(int frinedsInfoNum = 0;frinedsInfoNum < apkInfoList.getLength();frinedsInfoNum++){
					Node friendsInfo = apkInfoList.item(frinedsInfoNum);
					Log.i(TAG,"start i : "+frinedsInfoNum);
					// friend array (friendsinfo root에 갖고 있는 friend array)
			        for (Node friendsNode = friendsInfo.getFirstChild(); friendsNode != null; friendsNode = friendsNode.getNextSibling()){
			        	if(friendsNode.getNodeName().equals(VERSION)){
			        		Log.i(TAG,"VERSION value :"+friendsNode.getTextContent());
			        	} else if(friendsNode.getNodeName().equals(FRIENDS)){
			        		friendsCount++;//friends object count (debug)
			        		Log.i(TAG,"FRIENDS: ( "+friendsCount+" )");
			        		

							String 	dev_name = null;
							String 	package_name = null;
							// -1 marks a missing friendstype, and is_TDS stays true when no tds
							// element is present.
							int 	friends_type = -1;
							boolean is_partner_friends = false;
							String 	res_name = null;
							boolean is_TDS = true;
							String 	sibling = null;
							String 	equip_key = null;
			        		
			                // friends 하나 단위에서 저장되는 값들
			                for (Node devNode = friendsNode.getFirstChild(); devNode != null; devNode = devNode.getNextSibling()) {
			                	if(devNode.getNodeName().equals(DEV_NAME)){
			                		Log.i(TAG,"DEV_NAME :"+devNode.getTextContent());
			                		dev_name = devNode.getTextContent();
			                	} else if(devNode.getNodeName().equals(PACKAGE_NAME)){
			                		Log.i(TAG,"PACKAGE_NAME :"+devNode.getTextContent());
			                		package_name = devNode.getTextContent();
			                	} else if(devNode.getNodeName().equals(FRIENDS_TYPE)){
			                		Log.i(TAG,"FRIENDS_TYPE :"+devNode.getTextContent());
			                		// A non-numeric friendstype throws NumberFormatException,
			                		// which stops the rest of the file in the inner catch; friends
			                		// already stored remain.
			                		friends_type = Integer.parseInt(devNode.getTextContent());
			                	} else if(devNode.getNodeName().equals(IS_PARTNER_FRIENDS)){
			                		Log.i(TAG,"IS_PARTNER_FRIENDS :"+devNode.getTextContent());
			                		// parseBoolean gives true only for "true" in any letter case;
			                		// any other text, such as "yes", gives false.
			                		is_partner_friends = Boolean.parseBoolean(devNode.getTextContent());
			                	} else if(devNode.getNodeName().equals(RES_NAME)){
			                		Log.i(TAG,"RES_NAME :"+devNode.getTextContent());
			                		res_name = devNode.getTextContent();
			                	} else if(devNode.getNodeName().equals(TDS)){
			                		Log.i(TAG,"TDS :"+devNode.getTextContent());
			                		is_TDS = Boolean.parseBoolean(devNode.getTextContent());
			                	} else if(devNode.getNodeName().equals(SIBLING)){
			                		Log.i(TAG,"SIBLING :"+devNode.getTextContent());
			                		sibling = devNode.getTextContent();
			                	} else if(devNode.getNodeName().equals(EQUIP_KEY)){
			                		Log.i(TAG,"EQUIP_KEY :"+devNode.getTextContent());
			                		equip_key = devNode.getTextContent();
			                	}
			                }
			                // A name already present, from this file or an earlier parse, keeps
			                // its first entry; later ones are only logged.
			                if(FriendsHelper.friendsList.get(dev_name) != null) {
			                	Log.e(TAG,"duplicate friends info :" + dev_name);
			                } else if(dev_name == null || package_name == null || friends_type == -1) {
			                	//필수 값이 없으면 저장하지 않음
		                	} else {
		                		// res_name, sibling and equip_key are optional; a missing res_name
		                		// yields ids ending in "null".
		                		Friends newFriends = new Friends(dev_name, package_name, friends_type, is_partner_friends, 
		                				res_name, is_TDS,sibling,equip_key);
				                Log.i(TAG,"save friends value :"+newFriends);
				                
				                FriendsHelper.friendsList.put(dev_name, newFriends);
			                		
			                }
			        	} 
			        } // for
				} // for
		    }  catch (Exception e) {
		        Logging.e(TAG, "fail to parse : " + e.getMessage());
		    }
			
		} catch (Exception e) {
			Logging.e(TAG, "fail to get asset :" + e.getMessage());
		}
	}
}
