package network

/** A request the server answered with an HTTP error status (what Retrofit throws for it). */
typealias RequestException = retrofit2.HttpException
