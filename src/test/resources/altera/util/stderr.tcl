puts -nonewline stdout "stdout"
puts -nonewline stderr "hello world"
