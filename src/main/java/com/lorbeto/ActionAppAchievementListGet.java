package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Fetches the app's achievements and rebuilds app().achievements() from the response before
 * notifying the target.
 */
final public class ActionAppAchievementListGet extends LorbetoAction<ActionAppAchievementListGet.ILorbeto> {
    public interface ILorbeto {
        public void onActionAppAchievmentListGet(ActionAppAchievementListGet sender);
    }
    
    private final static String TAG = ActionAppAchievementListGet.class.getName();
    
    private final static String URL         = "/achievements";
    private final static String DATA        = "achievements";
    private final static String ID          = "_id";
    private final static String APP_ID      = "app_id";
    private final static String CREATED_AT  = "created_at";
    private final static String UPDATED_AT  = "updated_at";
    private final static String DESCRIPTION = "description";
    private final static String HIDDEN      = "hidden";
    private final static String NAME        = "name";
    private final static String TITLE       = "title";

    
    public ActionAppAchievementListGet(LorbetoApp app) {
        super(app, LorbetoHttpRequest.GET, URL);
    }

    
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

        // A failed response, or one without the list, leaves the old list in place.
        if (this.getStatusCode() == StatusCodes.SUCCESS && response.getBody().containsKey(DATA))
        {
            // The "achievements" entry is expected to be a list of maps, one map per achievement.
            ArrayList<HashMap<String, Object>> achievementList = (ArrayList<HashMap<String, Object>>)response.getBody().get(DATA);
            
            // Clearing first makes the list hold exactly this response's entries, with nothing left
            // over from earlier fetches.
            this.app().getAchievements().clear();
            for(int i=0; i<achievementList.size(); i++)
            {
                HashMap<String, Object> achievementMap = achievementList.get(i);
                
                String name = (String)achievementMap.get(NAME);
                String title = (String)achievementMap.get(TITLE);
                String description = (String)achievementMap.get(DESCRIPTION);
                String id = (String)achievementMap.get(ID);
                String app_id = (String)achievementMap.get(APP_ID);
                // hidden stays a Boolean object, so a missing key reaches AppAchievement as null
                // rather than false.
                Boolean hidden = (Boolean)achievementMap.get(HIDDEN);
                // Timestamps arrive as whole seconds; a missing one gives the epoch.
                int createdAt = LorbetoUtil.tryGet(achievementMap, CREATED_AT, 0);
                int updatedAt = LorbetoUtil.tryGet(achievementMap, UPDATED_AT, 0);
                
                AppAchievement appAchivement = new AppAchievement(id, app_id, new Date((long) createdAt * 1000), new Date((long) updatedAt * 1000), description, hidden, name, title);
                this.app().getAchievements().put(id, appAchivement);
            }
        }
        
        // On success the target runs only after the list is rebuilt, so it can read
        // app().achievements() directly.
        if(this.hasTarget())
        {
            this.getTarget().onActionAppAchievmentListGet(this);
        }
	}
}
