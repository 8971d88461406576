package com.lorbeto;

class LorbetoActionBase
{
	/**
	 * Raised by every sync and async entry point. finalize warns while it is still zero.
	 */
	protected int _executionCount;
	@SuppressWarnings("unused")
	private static final String TAG = LorbetoActionBase.class.getName();
	private LorbetoApp _app;
	private int _method;
	private String _relativeUrl;
	/**
	 * Status code of the executed code.
	 */
	private StatusCodes _statusCode = StatusCodes.UNKNOWN;

	private String _statusMessage = "";

    LorbetoActionBase(LorbetoApp app, int method, String relativeUrl)
    {
    	_app = app;
    	_method = method;
    	_relativeUrl = relativeUrl;
    }

    /**
     * Status code of the executed method. 
     * @return Status of the executed method.
     */
    public StatusCodes getStatusCode()
    {
        return _statusCode;
    }

    void setStatusCode(StatusCodes value)
    {
    	setStatusCode(value, false);
    }

    
    void setStatusCode(StatusCodes value, boolean force)
    {
    	// The first status set wins. Later calls without force are ignored once a status other
    	// than UNKNOWN is stored. The current code is logged either way.
    	if (_statusCode == StatusCodes.UNKNOWN || force)
    	{
    		_statusCode = value;
    	}

    	Lorbeto.LOGD(TAG, _statusCode.toString());


    	
    }

    /**
     * Set the status for the action.
     * @param value {@link String} to show as the status message fron the server.
     */
    void setStatusMessage(String value)
    {
        _statusMessage = value;
    }

    /**
     * Status message of the executed action.
     * @return Status message of the executed action.
     */
    public String getStatusMessage()
    {
        
        // A null or empty message falls back to the stock text for the current status code.
        return LorbetoUtil.isNullOrEmpty (_statusMessage) ? StatusCodes.StatusCodeHelper.GetStatusMessage(_statusCode) : _statusMessage;
    }

    int getMethod()
    {
        return _method;
    }

    String getRelativeUrl()
    {
        return _relativeUrl;
    }

    /** 
     * Extend the basic url
     * @param text RelativeURL to add to the action.
     */
    void addRelativeUrl(String text)
    {
    	// The text is appended as given, with no separator inserted.
    	_relativeUrl += text;
    }

    /**
     * The sync implementation.
     */
    protected StatusCodes onSync()
    {
        return _app.getHttpClient().sync(this);
    }
    
    /**
     * The async implementation.
     */
    protected void onAsync()
    {
    	_app.getHttpClient().async(this);
    }
    
    /**
     * Sub actions can over write this property to do add additional code before the post is sent to the server.
     */
    protected void onRequest(LorbetoHttpRequest request)
    {
    	
    }
    
    /**
     * Sub actions can over write this property to do add additional code when the server reponds.
     */
    protected void onResponse(LorbetoHttpResponse response)
    {
    	
    }
    
    void RaiseRequest(LorbetoHttpRequest request)
    {
    	onRequest(request);
    	
    }
    
    void RaiseResponse(LorbetoHttpResponse response)
    {
    	onResponse(response);
    }

    protected LorbetoApp app()
    {
        return _app;
    }
    
    /**
     * Executes the action on the calling thread.
     */
    public StatusCodes sync()
    {
    	_executionCount ++;
        return this.onSync();
    }
    
    /**
     * Queues the action for asynchronous execution.
     */
    public void async()
    {
    	_executionCount ++;
    	this.onAsync();
    }
    
    @Override
    protected void finalize() throws Throwable
    {
    	super.finalize();    	
    	// finalize runs on the collector's schedule, so this warning may appear late or never.
    	if (_executionCount <= 0)
    	{
    		Lorbeto.LOGW(TAG, "This action was created, but never executed. Call sync(), async(), or async(actionInterface) to execute this action.");
    	}
    }

    
    void LogStatus(StatusCodes status, String msg)
    {
    	// Forced, so this status replaces any earlier one. Only INVALID_KEY is logged at error
    	// level.
    	setStatusCode(status, true);
    	setStatusMessage(msg);
    	
    	if (status == StatusCodes.INVALID_KEY) 
    	{
			Lorbeto.LOG(LogLevels.ERROR, TAG, msg);
		}
		else
		{
			Lorbeto.LOG(LogLevels.INFO, TAG, msg);
		}
    }
}
