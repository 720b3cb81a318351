puts -nonewline "hello world"
