package app.print.request;

/**
 * Get the job with the given jobId.
 */
public class GetJsapiJob extends GetRequest {

	public GetJsapiJob(String jobId) throws IllegalArgumentException {
		// The jobId must be non-null, and a '$' or '\' in it acts as replacement syntax.
		super("/jsapiJobs/{jobId}".replaceFirst("\\{jobId\\}", jobId));

		appendParam("source", "{source}");
	}

}
