/*
 * Keeps a static registry of ad providers keyed by type name and decides which one to show.
 * initAds fills the registry from string resources, building a provider only when its keys are
 * non-empty and catching every Throwable per provider, so one failing SDK does not stop the
 * others. showRandomAd and hasAnyAdReady read the remote AdConfig through AdHost. When it has
 * weights, showRandomAd draws types in weighted random order; otherwise it shuffles every
 * registered provider. The lifecycle methods forward each Activity event to every registered
 * provider, logging and continuing past any provider's exception.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fendedex.sdk.r.R;

class AdManager {

	private static final Logger logger = LoggerFactory.getLogger(AdManager.class);

	/**
	 * A TreeMap, so whole-map iteration (the lifecycle fan-out and the unweighted hasAnyAdReady
	 * scan) runs in alphabetical key order.
	 */
	private static Map<String, AdProvider> adMap = new TreeMap<String, AdProvider>();
	private static String TYPE_TAPJOY = "TAPJOY";
	protected static String TYPE_VUNGLE = "VUNGLE";
		private static String TYPE_INMOBI = "INMOBI";
		protected static String TYPE_UNITY = "UNITY";
		private static String TYPE_APPLOVIN = "APPLOVIN";
		protected static String TYPE_FLURRY = "FLURRY";
		protected static String TYPE_ADMOB = "ADMOB";
		private static String TYPE_FYBER = "FYBER";
		private static String TYPE_ADCOLONY = "ADCOLONY";
		private static String TYPE_CHARTBOOST = "CHARTBOOST";
		private static String TYPE_ADMOB_REWARD = "ADMOB_REWARD";
		protected static String TYPE_FACEBOOK_AD = "FACEBOOK_AD";
		private static String TYPE_FACEBOOK_REWARD = "FACEBOOK_REWARD";

		private static final Random random = new Random();
		
    /**
     * Only membership matters. initAds sorts this array in place and then binary-searches it, so
     * every type listed here is attempted.
     */
    private static String[] allTypes = { 
        TYPE_TAPJOY, 
        TYPE_VUNGLE, 
        TYPE_INMOBI, 
        TYPE_UNITY, 
        TYPE_APPLOVIN, 
        TYPE_FLURRY,
        TYPE_ADMOB, 
        TYPE_FYBER,
        TYPE_ADCOLONY,
        TYPE_CHARTBOOST,
        TYPE_ADMOB_REWARD,
		TYPE_FACEBOOK_AD,
		TYPE_FACEBOOK_REWARD
    };

	/**
	 * Returns AdHost's coin figure, not a count of providers.
	 */
	protected static int getAdCount() {
		return AdHost.getInstance().getAdCoins();
	}

	protected static void initAds(Activity activity) {

	    // The sort must come first. Arrays.binarySearch is undefined on unsorted input and could
	    // report a listed type as absent.
	    Arrays.sort(allTypes);
	    
    	if(Arrays.binarySearch(allTypes, TYPE_VUNGLE) >= 0) 
    	{
    	    // The inner catch handles Errors such as a missing SDK class and logs them at error
    	    // level. The outer catch handles anything else, such as a missing string resource, and
    	    // logs it as a warning.
    	    try {
    	        try {
    	            if (TextUtils2.isNotEmpty(activity.getResources().getString(R.string.vungle_app_id))) {
		                adMap.put(TYPE_VUNGLE, new VungleAd(activity, activity.getResources().getString(R.string.vungle_app_id)));
		            }
    	        } catch(Error e) {
    	            logger.error("Error", e);
    	        }
	        } catch (Throwable e) {
	            logger.warn("Exception", e);
	        }
    	}
    	
    	if(Arrays.binarySearch(allTypes, TYPE_UNITY) >= 0) 
    	{
    		try {
				String unity_gameid = activity.getResources().getString(R.string.unity_gameid);
				if (TextUtils2.isNotEmpty(unity_gameid)) {
		    		adMap.put(TYPE_UNITY, new UnityAd(activity, unity_gameid));
		    	}
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
    	}

    	if(Arrays.binarySearch(allTypes, TYPE_FLURRY) >= 0) 
    			{
			try {
				String flurry_project_key = activity.getResources().getString(R.string.flurry_project_key);
				String flurry_adspace = activity.getResources().getString(R.string.flurry_adspace);
				if (TextUtils2.isNotEmpty(flurry_project_key) && TextUtils2.isNotEmpty(flurry_adspace)) {
		    		adMap.put(TYPE_FLURRY, new FlurryInterstitialAd(activity, flurry_project_key, flurry_adspace));
		    	}
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
		}
    	
    	if(Arrays.binarySearch(allTypes, TYPE_ADMOB) >= 0) 
    	{
    		try {
				String admob_unit_id = activity.getResources().getString(R.string.admob_unit_id);
				if (TextUtils2.isNotEmpty(admob_unit_id)) {
		    		adMap.put(TYPE_ADMOB, new AdMobInterstitialAd(activity, admob_unit_id));
		    	}
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
    	}
    	
        if(Arrays.binarySearch(allTypes, TYPE_FYBER) >= 0) 
        {
            try {
                String fyber_app_id = activity.getString(R.string.fyber_app_id);
                String fyber_key = activity.getString(R.string.fyber_key);
                if (TextUtils2.isNotEmpty(fyber_app_id) && TextUtils2.isNotEmpty(fyber_key)) {
                    try {
		                adMap.put(TYPE_FYBER, new SponsorPayAd(activity, fyber_app_id, fyber_key));
        		    } catch (Exception e) {
        		        logger.warn("Exception", e);
        		    }
                }
            } catch(Throwable e) {
                logger.warn("Exception", e);
            }
        }

		if(Arrays.binarySearch(allTypes, TYPE_ADCOLONY) >= 0) 
		{
			try {
				String adcolony_appid = activity.getString(R.string.adcolony_appid);
				String adcolony_zone = activity.getString(R.string.adcolony_zone);
				if (TextUtils2.isNotEmpty(adcolony_appid) && TextUtils2.isNotEmpty(adcolony_zone)) {
						adMap.put(TYPE_ADCOLONY, new AdColonyInterstitialAd(activity, adcolony_appid, adcolony_zone));
				}
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
		}

		if(Arrays.binarySearch(allTypes, TYPE_CHARTBOOST) >= 0)
		{
			try {
				String chartboost_appid = activity.getResources().getString(R.string.chartboost_appid);
				String chartboost_appkey = activity.getResources().getString(R.string.chartboost_appkey);
				String chartboost_adsetup = activity.getResources().getString(R.string.chartboost_adsetup);
				// Chartboost is registered only when both ids are set and chartboost_adsetup reads
				// "true" in any letter case. The ids are not passed to ChartboostAd.
				if (TextUtils2.isNotEmpty(chartboost_appid) && TextUtils2.isNotEmpty(chartboost_appkey) && "true".equalsIgnoreCase(chartboost_adsetup)) {
					adMap.put(TYPE_CHARTBOOST, new ChartboostAd());
				}
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
		}

		if(Arrays.binarySearch(allTypes, TYPE_ADMOB_REWARD) >= 0) 
		{
			try {
				logger.info("ads context 0:{}", activity);
				String admob_unit_id = activity.getString(R.string.admob_reward_unit_id);
				String adcolony_appid = activity.getString(R.string.adcolony_appid);
		    	if (TextUtils2.isNotEmpty(admob_unit_id)) {
		    		try {
						logger.info("ads context x:{}", activity);
						// Registered whenever the reward unit id is non-empty. The adcolony_appid
						// string goes to the app id parameter, which only skips
						// MobileAds.initialize when null.
						AdMobRewardedAd ad = new AdMobRewardedAd(activity, adcolony_appid, admob_unit_id);
						adMap.put(TYPE_ADMOB_REWARD, ad);
						logger.info("admob reward success");
					} catch (Exception e) {
						logger.warn("Exception", e);
					}
		    	}
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
    	}

		/** Facebook Ads */
		if(Arrays.binarySearch(allTypes, TYPE_FACEBOOK_AD) >= 0)
		{
			try {
				final String facebook_placement_id = activity.getResources().getString(R.string.facebook_placement_id);
				if(TextUtils2.isNotEmpty(facebook_placement_id))
					adMap.put(TYPE_FACEBOOK_AD, new FacebookInterstitialAd(activity, facebook_placement_id));
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
		}

		if(Arrays.binarySearch(allTypes, TYPE_FACEBOOK_REWARD) >= 0)
		{
			try {
				final String facebook_reward_placement_id = activity.getString(R.string.facebook_reward_placement_id);
				if (TextUtils2.isNotEmpty(facebook_reward_placement_id)) {
					try {
						RewardedVideoAdProvider ad = new RewardedVideoAdProvider(activity, facebook_reward_placement_id);
						adMap.put(TYPE_FACEBOOK_REWARD, ad);
					} catch (Exception e) {
						logger.warn("Exception", e);
					}
				}
			} catch(Throwable e) {
				logger.warn("Exception", e);
			}
		}

	}

	/**
	 * Returns false both for an unregistered type and for a provider with nothing loaded. True
	 * means showAd was called, not that the ad appeared.
	 */
	protected static boolean showAdByType(String adtype) {
		logger.info("start ad by type:{}", adtype);
		AdProvider provider = adMap.get(adtype);
		if(provider == null) return false;
		if (provider.isAdReady()){
			provider.showAd();
			return true;
		}
		return false;
	}

	protected static boolean showChartboostAd() {
		// The cast relies on initAds mapping TYPE_CHARTBOOST only to a ChartboostAd.
		ChartboostAd ad = (ChartboostAd) adMap.get(TYPE_CHARTBOOST);
		if(ad == null) return false;
		if(ad.isReady()) {
			ad.show();
			return true;
		}
		return false;
	}

	protected static boolean isChartboostReady() {
		ChartboostAd ad = (ChartboostAd) adMap.get(TYPE_CHARTBOOST);
		if(ad == null) return false;
		return ad.isReady();
	}

	protected static boolean showChartboostInterstitial() {
		ChartboostAd ad = (ChartboostAd) adMap.get(TYPE_CHARTBOOST);
		if(ad == null) return false;
		// The instance only shows that Chartboost was registered. Readiness and display use
		// ChartboostAd's static methods.
		if(ChartboostAd.isInterstitialReady()) {
			ChartboostAd.showInterstitial();
			return true;
		}
		return false;
	}

	protected static boolean isChartboostInterstitialReady() {
		ChartboostAd ad = (ChartboostAd) adMap.get(TYPE_CHARTBOOST);
		if(ad == null) return false;
		return ChartboostAd.isInterstitialReady();
	}

	protected static boolean isAdTypeReady(String adtype) {
		AdProvider provider = adMap.get(adtype);
		if(provider == null) return false;
		return provider.isAdReady();
	}

	/**
	 * With configured weights, only the types named there count, and ADMOB and FACEBOOK_AD count
	 * too. Otherwise every registered provider except those two is checked.
	 */
	protected static boolean hasAnyAdReady() {
		AdConfig config = AdHost.getInstance().loadAdConfig();
		// loadAdConfig may return null, and the weights inside it may be null.
		Map<String, Integer> weights = config == null ? null : config.getWeights();
		if(weights != null && weights.size() > 0) {
			for(String key : weights.keySet()) {
				AdProvider provider = adMap.get(key);
				if(provider != null && provider.isAdReady()) {
					return true;
				}
			}
		} else {
	        ArrayList<Map.Entry<String, AdProvider>> list = new ArrayList<Map.Entry<String, AdProvider>>(adMap.entrySet());
	        for (Map.Entry<String, AdProvider> entry : list) {
				logger.info("list ads:{} {}", entry.getKey(), TYPE_ADMOB.equalsIgnoreCase(entry.getKey()));
				if(TYPE_ADMOB.equalsIgnoreCase(entry.getKey())) continue;
				if(TYPE_FACEBOOK_AD.equalsIgnoreCase(entry.getKey())) continue;
		        if(entry.getValue().isAdReady()) {
		            return true;
		        }
			}
		}
		return false;
	}

	/**
	 * Builds an ordered candidate map first. It then shows the preferred provider (ADMOB_REWARD
	 * when no config applies) if that is ready, or else the first ready candidate other than ADMOB
	 * and FACEBOOK_AD.
	 */
	protected static boolean showRandomAd() {
		LinkedHashMap<String, AdProvider> tmpList = new LinkedHashMap<String, AdProvider>();
		logger.info("adAppList size:{}", adMap.size());
		
		AdConfig config = AdHost.getInstance().loadAdConfig();
		String preferredType;
		LinkedHashMap<String, Integer> adWeights;
		if(config != null && config.getWeights() != null && config.getWeights().size() > 0) {
			// The weights are copied because the draw below removes one entry per round; the
			// config's own map is left intact.
			adWeights = new LinkedHashMap<String, Integer>(config.getWeights());
			preferredType = config.getPreferredType();
		} else {
			preferredType = null;
			adWeights = null;
		}

		if(adWeights != null && adWeights.size() > 0) {
			/* weighted random order */
			while(adWeights.size() > 0) {
				try {
					// Example: weights {VUNGLE=3, UNITY=1} give cumulative keys {3=VUNGLE,
					// 4=UNITY}. nextInt(4) returns 0 to 3. higherEntry takes the next strictly
					// greater key, so 0, 1 and 2 pick VUNGLE (3 in 4) and 3 picks UNITY. The
					// winner is removed, and the next round draws from what remains.
					TreeMap<Integer, String> map = new TreeMap<Integer, String>();
					Iterator<Map.Entry<String, Integer>> it = adWeights.entrySet().iterator();
					int total = 0;
					while (it.hasNext()) {
						Map.Entry<String, Integer> entry = it.next();
						total += entry.getValue();
						map.put(total, entry.getKey());
					}
					int rand = random.nextInt(map.lastKey());
					Map.Entry<Integer, String> entry = map.higherEntry(rand);
					adWeights.remove(entry.getValue());
					AdProvider ad = adMap.get(entry.getValue());
					// Types named in the config but not registered are dropped, so candidates are
					// only registered providers, in draw order.
					if(ad != null) {
						tmpList.put(entry.getValue(), ad);
					}
				} catch(Exception e) {
				    logger.warn("Exception", e);
				}
			}			
		} else {
			ArrayList<Map.Entry<String, AdProvider>> list = new ArrayList<Map.Entry<String, AdProvider>>(adMap.entrySet());
			// Without weights, every registered provider is a candidate in a uniformly shuffled
			// order.
			Collections.shuffle(list);
			for(Map.Entry<String, AdProvider> entry : list) {
				tmpList.put(entry.getKey(), entry.getValue());
			}
		}
		
		AdProvider rewardedAd = null;
		// preferredType comes from the config only when that config has weights; otherwise
		// ADMOB_REWARD is tried first.
		if(preferredType != null) { 
			rewardedAd = adMap.get(preferredType);
		} else {
			rewardedAd = adMap.get(TYPE_ADMOB_REWARD);
		}
		if (rewardedAd == null || !rewardedAd.isAdReady())
		{
			for (Map.Entry<String, AdProvider> entry : tmpList.entrySet()) {
				logger.info("list ads:{} {}", entry.getKey(), TYPE_ADMOB.equalsIgnoreCase(entry.getKey()));
				if(TYPE_ADMOB.equalsIgnoreCase(entry.getKey())) continue;
				if(TYPE_FACEBOOK_AD.equalsIgnoreCase(entry.getKey())) continue;
		        // A provider that throws is skipped, and the loop moves on to the next candidate.
		        try {
					if(entry.getValue().isAdReady()) {
						logger.info("start ads:{}", entry.getKey());
						entry.getValue().showAd();
						return true;
					}
		        } catch(Exception e) {
		            logger.warn("Exception", e);
		        }
			}
		} else {
			// The preferred provider is shown without the ADMOB and FACEBOOK_AD exclusion applied
			// to candidates.
			rewardedAd.showAd();
			return true;
		}
		// Reached when neither the preferred provider nor any eligible candidate is ready.
		return false;
	}

    protected static void onPauseAds(Activity activity) {
        // Each fan-out loops over a copy of the values, so changes to adMap made during a callback
        // cannot break the iteration.
        ArrayList<AdProvider> tmpList = new ArrayList<AdProvider>(adMap.values());
        for(AdProvider provider : tmpList) {
            try {
                provider.onPauseAd(activity);
            } catch(Exception e) {
                logger.warn("Exception", e);
            }
        }
    }

    protected static void onStopAds(Activity activity) {
        ArrayList<AdProvider> tmpList = new ArrayList<AdProvider>(adMap.values());
        for(AdProvider provider : tmpList) {
            try {
                provider.onStop(activity);
            } catch(Exception e) {
                logger.warn("Exception", e);
            }
        }
    }

    protected static void onDestroyAds(Activity activity) {
        ArrayList<AdProvider> tmpList = new ArrayList<AdProvider>(adMap.values());
        for(AdProvider provider : tmpList) {
            try {
                provider.onDestroy(activity);
            } catch(Exception e) {
                logger.warn("Exception", e);
            }
        }
    }

    protected static void onActivityResultAds(int requestCode, int resultCode, Intent data) {
        ArrayList<AdProvider> tmpList = new ArrayList<AdProvider>(adMap.values());
        for(AdProvider provider : tmpList) {
            try {
                provider.handleActivityResult(requestCode, resultCode, data);
            } catch(Exception e) {
                logger.warn("Exception", e);
            }
        }
    }

    protected static void onStartAds(Activity activity) {
        ArrayList<AdProvider> tmpList = new ArrayList<AdProvider>(adMap.values());
        for(AdProvider provider : tmpList) {
            try {
                provider.onStart(activity);
            } catch(Exception e) {
                logger.warn("Exception", e);
            }
        }
    }

    /**
     * Times each provider's refreshAd and logs the result at debug level, failed calls included.
     */
    protected static void refreshAds(Activity activity) {
        ArrayList<AdProvider> tmpList = new ArrayList<AdProvider>(adMap.values());
        for(AdProvider provider : tmpList) {
        	long starttime = System.currentTimeMillis();
            try {
                provider.refreshAd(activity);
            } catch(Exception e) {
                logger.warn("Exception", e);
            }
            long costtime = System.currentTimeMillis() - starttime;
            logger.debug("costtime {}:{}", provider.getClass().getName(), costtime);
        }
    }

}
