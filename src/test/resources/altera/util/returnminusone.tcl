puts -nonewline "this goes to stdout"
exit -1
