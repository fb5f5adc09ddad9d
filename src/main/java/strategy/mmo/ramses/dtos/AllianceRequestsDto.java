/*
 * Server response listing alliance join requests, with a string count and an authorization flag;
 * each Request also inherits type from BaseAdapterDto.
 */
package strategy.mmo.ramses.dtos;

import java.util.List;

public class AllianceRequestsDto extends BaseDto {

	public String requests_count;

	public List<Request> requests;

	public Boolean is_authorized;

	public class Request extends BaseAdapterDto {

		public String id;

		public String username;

		public String date;
	}

}
