package strategy.mmo.ramses.dtos;

/**
 * Base class for dto items that are shown in a ListView through a BaseAdapter.
 */
public class BaseAdapterDto {

	/**
	 * This is the type in the server which represents the item.
	 */
	public String type;

}
