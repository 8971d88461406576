package com.lorbeto;

class LorbetoAction<T> extends LorbetoActionBase
{
	@SuppressWarnings("unused")
	private static final String TAG = LorbetoAction.class.getName();
    
    private T _target;

    LorbetoAction(LorbetoApp app, int method, String relativeUrl)
    {
        super(app, method, relativeUrl);
    }
    
    /**
     * Executes the action on the calling thread, storing the result in the given target.
     */
    public StatusCodes sync(T target)
    {
    	// Counting the run keeps the finalize warning quiet. The target is stored before sending
    	// so the response hooks can fill it.
    	_executionCount++;
    	_target = target;
        return onSync();
    }
    
    /**
     * Queues the action for asynchronous execution, storing the result in the given target.
     */
    public void async(T target)
    {
    	_executionCount++;
    	_target = target;
    	onAsync();
    }

    /**
     * True only when the last sync or async call was given a non-null target.
     */
    protected boolean hasTarget()
    {
    	boolean ret = false;
    	
    	if (_target != null)
    	{
    		ret = true;
    	}
    	
    	return ret;
    }

    /**
     * Reference used to return data.
     */
    protected T getTarget()
    {
        return _target;
    }

}
