/*
 * Holds one store product exactly as given to its package-private constructor. It keeps the maps
 * it receives and returns the same references, so edits through a getter's map show in the
 * product. Two getters rename their fields: getCostInItems returns the deducted items and
 * getCategory returns the type.
 */
package com.lorbeto;

import java.util.Map;

public class Product
{
	private Map<String, Integer>_deductItems;
	private String _costInDollars;
	private String _createdAt;
	private String _updatedAt;
	private String _name;
	private String _type;
	/**
	 * Boxed, so it may be null; unboxing a null, for example in an if condition, throws
	 * NullPointerException.
	 */
	private Boolean _earnable;
	private String _productId;
	private Map<String, Object>_inAppIds;
	private Map<String, Integer>_rewardItems;
	private Boolean _isBundle;

	Product(
		    Map<String, Integer> deductItems,
		    String costInDollars,
		    String createdAt,
		    String updatedAt,
		    String name,
		    String type,
		    Boolean earnable,
		    String productId,
		    Map<String, Object>inAppIds ,
		    Map<String, Integer>rewardItems,
		    Boolean isBundle)
	{
		_deductItems = deductItems;
		_costInDollars = costInDollars;
		_createdAt = createdAt;
		_updatedAt = updatedAt;
		_name = name;
		_type = type;
		_earnable = earnable;
		_productId = productId;
		_inAppIds = inAppIds;
		_rewardItems = rewardItems;
		_isBundle = isBundle;
	}

	public Map<String, Integer> getCostInItems()
	{
		return _deductItems;
	}

	public String getCostInDollars()
	{
		return _costInDollars;
	}

	public String getCreatedAt()
	{
		return _createdAt;
	}

	public String getUpdatedAt()
	{
		return _updatedAt;
	}

	public String getName()
	{
		return _name;
	}

	public String getCategory()
	{
		return _type;
	}

	public Boolean getEarnable()
	{
		return _earnable;
	}

	public String getProductId()
	{
		return _productId;
	}

	public Map<String, Object> getInAppIds()
	{
		return _inAppIds;
	}

	public Map<String, Integer> getRewardItems()
	{
		return _rewardItems;
	}

	public Boolean getIsBundle()
	{
		return _isBundle;
	}


}
