puts -nonewline stdout "stdout"
flush stdout
puts -nonewline stderr "hello world"
flush stderr
# then never finish
vwait forever
