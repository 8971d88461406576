/*
 * Sends a PUT to the achievement progress endpoint carrying one achievement's name and progress,
 * then calls back the target when a reply arrives, without reading the reply body.
 */
package com.lorbeto;

public final class ActionUserAchievementSet extends LorbetoAction<ActionUserAchievementSet.ILorbeto> {

    private final static String TAG = ActionUserAchievementSet.class.getName();

    private static final String URL = "/achievements/progress";

    private static final String NAME = "name";
    private static final String PROGRESS = "progress";

    public interface ILorbeto {

        public void onActionUserAchievmentSet(ActionUserAchievementSet action);

    }

    private String _name;
    private Double _progress;

    public ActionUserAchievementSet(LorbetoApp app, String name, Double progress) {
        super(app, LorbetoHttpRequest.PUT, URL);
        _name = name;
        _progress = progress;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);

        request.getBody().put(NAME, _name);
        // Both values go into the body map exactly as given to the constructor, so a null progress
        // is put in as null.
        request.getBody().put(PROGRESS, _progress);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        // The target is called on any reply and must read the status code to tell success from
        // failure.
        if (hasTarget()) {
            getTarget().onActionUserAchievmentSet(this);
        }
    }
}
