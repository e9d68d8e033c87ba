package com.evdelix.toolkit.memory;

import java.util.ArrayList;

/**
 * A class used to hold references to objects in cache,
 * allowing the marking of the status of each object.
 * This allows the implementation of an active and inactive object pools.
 * Each object can be tied to a specific group by an int, allowing
 * different classes to retrieve their own reusable objects without recreating.
 */
public class ObjectCache<T>
{
	// Tag for logging
	@SuppressWarnings("unused")
	private static final String TAG = "ObjectCache";
	
	/**
	 * An array of all current active objects.
	 */
	private final ArrayList<CacheItem<T>> activeObjects = new ArrayList<CacheItem<T>>();
	
	/**
	 * An array of all current INActive objects, no longer being used.
	 */
	private final ArrayList<CacheItem<T>> inactiveObjects = new ArrayList<CacheItem<T>>();

	/**
	 * Return the next object in use for the given scope
	 * @param codeToMatch - the scope of using matching object
	 * @return object for scope, or null if none exists in the cache.
	 */
	public T getNextReusableObject(int codeToMatch)
	{
		// Iterate through all active first
		for(CacheItem<T> activeItem : this.activeObjects)
		{
			// Active items are checked first, so this can return an object still marked active
			// under the same code.
			if(activeItem.isForCode(codeToMatch))
			{
				return activeItem.object;
			}
		}

		// Otherwise, iterate through all inactive
		for(CacheItem<T> inactiveItem : this.inactiveObjects)
		{
			// An item keeps its last code after going inactive, so the same scope gets its earlier
			// object back.
			if(inactiveItem.isForCode(codeToMatch))
			{
				return inactiveItem.object;
			}
		}

		// Return first unused object, if one exists
		return this.inactiveObjects.size() > 0 ? this.inactiveObjects.get(0).object : null;
	}

	/**
	 * @param object
	 *            - the active object to look up (matched by reference).
	 * @return the code assigned to the objects item, or -1 if it is not active.
	 */
	public int getCodeForActiveObject(T object)
	{
		if(object != null)
		{
			for(CacheItem<T> activeItem : this.activeObjects)
			{
				// Matching here is by reference, while getCacheForObject() matches with equals().
				if(activeItem.object == object)
				{
					return activeItem.code;
				}
			}
		}
		return -1;
	}

	/**
	 * Set a status of the object being active.
	 * 
	 * @param code
	 *            - the code to assign to the object
	 * @param object
	 *            - the object to mark active
	 */
	public void setObjectActive(int code, T object)
	{
		// Get item
		final CacheItem<T> cacheItem = getCacheForObject(object);
		// The code is set before the move, so a fresh item gets its code here too.
		cacheItem.code = code;

		// Remove from inactive
		this.inactiveObjects.remove(cacheItem);

		// Add to active, if not present
		if(!this.activeObjects.contains(cacheItem))
		{
			// CacheItem does not override equals, so contains() and remove() compare item
			// identity. They only work because getCacheForObject() returns the stored instance.
			// Together with the remove above, this keeps each item in at most one list.
			this.activeObjects.add(cacheItem);
		}
	}

	/**
	 * Sets the status of an object inactive.
	 * 
	 * @param object
	 *            - the object to mark inactive
	 */
	public void setObjectInactive(T object)
	{
		// Get item
		final CacheItem<T> cacheItem = getCacheForObject(object);

		// Remove from active
		this.activeObjects.remove(cacheItem);
		
		// Add to inactive, if not present
		if(!this.inactiveObjects.contains(cacheItem))
		{
			// Mirrors setObjectActive(). The item's code is kept, so getNextReusableObject() can
			// still match it.
			this.inactiveObjects.add(cacheItem);
		}
	}
	
	/**
	 * Set all active objects to be inactive.
	 */
	public void clearAllActive()
	{
		// Add all to inactive, even if never used before
		this.inactiveObjects.addAll(this.activeObjects);
		
		// Clear all
		this.activeObjects.clear();
	}

	/**
	 * Get the cache item holding the given object, searching the active
	 * items first and then the inactive ones.
	 * 
	 * @param object
	 *            - the object to find.
	 * @return The cache item if the object is found, otherwise a new
	 *         cache item for the object.
	 */
	private CacheItem<T> getCacheForObject(T object)
	{
		// Iterate through all active first
		for(CacheItem<T> activeItem : this.activeObjects)
		{
			if(activeItem.isForObject(object))
			{
				return activeItem;
			}
		}

		// Otherwise, iterate through all inactive
		for(CacheItem<T> inactiveItem : this.inactiveObjects)
		{
			if(inactiveItem.isForObject(object))
			{
				return inactiveItem;
			}
		}
		
		// If one not used yet, return a new one
		return new CacheItem<T>(object);
	}

	/**
	 * A simple object to give an object a status of enabled, and to allow object objects to be reused.
	 */
	private static class CacheItem<D>
	{
		// The object which the status relates to
		private D object;
		/**
		 * -1 means no code assigned yet. getCodeForActiveObject() also uses it for "not found".
		 */
		private int code;

		public CacheItem(D object)
		{
			this.object = object;
			this.code = -1;
		}

		/**
		 * Check if this cache item is for the given code
		 * @param code - the code to match
		 * @return true if is for the given code, otherwise false
		 */
		private boolean isForCode(int code)
		{
			return code == this.code;
		}
		
		/**
		 * Check if this cache item is for the given object
		 * @param object - the object to match
		 * @return true if is for the given object, otherwise false
		 */
		private boolean isForObject(D object)
		{
			// A null object never matches, so each call with null creates a new item.
			return object != null && object.equals(this.object);
		}
	}
}
