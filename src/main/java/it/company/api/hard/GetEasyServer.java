package it.company.api.hard;

// The Retrofit service of the backend that RetrofitClient creates; the code calls no endpoint of it.
public interface GetEasyServer {
}
